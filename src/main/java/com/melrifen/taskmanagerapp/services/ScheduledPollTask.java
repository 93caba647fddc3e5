/*
 * Scheduled by ReschedulePollTask; each run starts a full poll on the service that the rescheduler
 * holds.
 */
package com.melrifen.taskmanagerapp.services;

final class ScheduledPollTask implements Runnable {
    private ReschedulePollTask owner;

	ScheduledPollTask(ReschedulePollTask rescheduleTask) {
		owner = rescheduleTask;
    }

    @Override
    public final void run() {
        owner.poll.pollAllServers();
	}
}
