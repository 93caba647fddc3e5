/*
 * Runnable that tells the poller's listener that polling is complete by calling its onComplete.
 */
package com.melrifen.taskmanagerapp.serverpoll;

final class ViewRefreshTask implements Runnable {
    private ServerPinger poller;

    ViewRefreshTask(ServerPinger serverPinger) {
		poller = serverPinger;
    }

    @Override
    public final void run() {
        poller.listener.onComplete();
	}
}
