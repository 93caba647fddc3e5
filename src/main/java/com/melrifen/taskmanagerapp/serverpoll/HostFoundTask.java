/*
 * Runnable posted after a host resolves; running it calls the callback's onSuccess.
 */
package com.melrifen.taskmanagerapp.serverpoll;

final class HostFoundTask implements Runnable {
	private final HostCheckCallback callback;

	HostFoundTask(HostCheckTask hostCheckTask, HostCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		this.callback.onSuccess();
	}
}
