/*
 * Listener for one server during a periodic poll: it tallies the result into the service's online
 * or offline count, stores the server through the application and advances the progress
 * notification.
 */
package com.melrifen.taskmanagerapp.services;

import com.melrifen.taskmanagerapp.serverpoll.PollCallback;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.serverpoll.ServerPinger;

final class ProgressPollCallback extends PollCallback {
    /**
     * Holds the 1-based position of this server in the poll; used as the
     * progress value.
     */
    private final int position;
    private PeriodicPoll poll;

    ProgressPollCallback(PeriodicPoll serverPoll,
			ServerPinger pinger, int position) {
        super(pinger);
		this.poll = serverPoll;
		this.position = position;
	}

	@Override
    public final void onComplete() {
	}

	@Override
    public final void onPolled(Server server, boolean online,
			int status) {
        // true increments pollResults[1] and false increments pollResults[0], the same indices
        // reportResults reads.
        poll.pollResults[online ? 1 : 0]++;
        poll.app.updateServer(server);

        // The bar shows position out of the server list's size, e.g. 2 of 5.
        poll.progressNotification.setProgress(poll.servers.size(), position,
				false);
        poll.progressNotification.setWhen(System.currentTimeMillis());

        poll.notificationManager.notify(1,
                poll.progressNotification.build());
	}
}
