package com.melrifen.taskmanagerapp.serverpoll;

/**
 * Hands one poll result, with its list position, to the poller's listener.
 */
final class ReportResultTask implements Runnable {
    private ServerPinger poller;

    private final boolean online;
    private final int position;

    ReportResultTask(ServerPinger serverPinger, boolean isOnline,
			int position) {
		poller = serverPinger;
		online = isOnline;
		this.position = position;
	}

	@Override
	public final void run() {
        poller.listener.onPolled(poller.server, online, position);
    }
}
