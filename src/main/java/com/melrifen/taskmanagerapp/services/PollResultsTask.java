/*
 * Lets PeriodicPoll.reportResults run only while the poll's executor is still running, checked on
 * the thread this task is posted to.
 */
package com.melrifen.taskmanagerapp.services;

/**
 * Posted to the main thread after a poll's results; reports their counts.
 */
final class PollResultsTask implements Runnable {
    private PeriodicPoll poll;

    PollResultsTask(PeriodicPoll poll) {
        this.poll = poll;
    }

    @Override
    public final void run() {
        // A service destroyed since the poll began has shut its executor down and reports nothing.
        if (!poll.executor.isShutdown()) {
            poll.reportResults();
        }
    }
}
