/*
 * Scheduled by PeriodicPoll.onStartCommand; each run starts a full poll through pollAllServers.
 */
package com.melrifen.taskmanagerapp.services;

final class PeriodicPollTask implements Runnable {
	private PeriodicPoll poll;

    PeriodicPollTask(PeriodicPoll poll) {
		this.poll = poll;
	}

    @Override
    public final void run() {
        poll.pollAllServers();
	}
}
