/*
 * Restarts polling for the service: reschedule shuts down the old executor, makes a new two-thread
 * executor and starts a fixed-rate poll at once, storing the new future in pollTask.
 */
package com.melrifen.taskmanagerapp.services;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ReschedulePollTask extends PollScheduleBase {
    final PeriodicPoll poll;

    ReschedulePollTask(PeriodicPoll client) {
        super(client);
        poll = client;
    }

    @Override
    public final void reschedule() {
        // By the executor's default policies, shutdown stops the old periodic poll but still runs
        // one-shot delayed tasks already queued, such as HideNotificationTask.
        poll.executor.shutdown();
        poll.executor = new ScheduledThreadPoolExecutor(2);

        // Initial delay 0 starts a poll immediately; the period is pollFrequency minutes converted
        // to seconds.
        poll.pollTask = poll.executor.scheduleAtFixedRate(new ScheduledPollTask(this), 0, poll.pollFrequency * 60, TimeUnit.SECONDS);
    }
}
