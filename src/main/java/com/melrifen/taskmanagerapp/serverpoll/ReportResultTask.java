package com.melrifen.taskmanagerapp.serverpoll;

/**
 * Hands one poll result, with its status, to the poller's listener.
 */
final class ReportResultTask implements Runnable {
    private ServerPinger poller;

    private final boolean online;
    private final int status;

    ReportResultTask(ServerPinger serverPinger, boolean isOnline,
			int status) {
		poller = serverPinger;
		online = isOnline;
		this.status = status;
	}

	@Override
	public final void run() {
        poller.listener.onPolled(poller.server, online, status);
    }
}
