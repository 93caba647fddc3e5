/*
 * Swaps the progress notification (id 1) for the status notification (id 2), stamped with the
 * current time, then clears the service's polling flag so a finished poll is visible to other
 * code.
 */
package com.melrifen.taskmanagerapp.services;

final class HideNotificationTask implements Runnable {
    private PeriodicPoll poll;

    HideNotificationTask(PeriodicPoll periodicPoll) {
		poll = periodicPoll;
	}

	@Override
	public final void run() {
        poll.statusNotification.setWhen(System.currentTimeMillis());

        poll.notificationManager.cancel(1);
        poll.notificationManager.notify(2, poll.statusNotification.build());

        poll.polling = false;
	}
}
