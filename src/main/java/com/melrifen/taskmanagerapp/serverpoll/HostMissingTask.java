/*
 * Runnable posted when a host fails to resolve; running it calls the callback's onFailure.
 */
package com.melrifen.taskmanagerapp.serverpoll;

final class HostMissingTask implements Runnable {
	private final HostCheckCallback callback;

	HostMissingTask(HostCheckTask hostCheckTask, HostCheckCallback callback) {
		this.callback = callback;
	}

    @Override
	public final void run() {
		this.callback.onFailure();
	}
}
