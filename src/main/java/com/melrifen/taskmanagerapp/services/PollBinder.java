/*
 * Returned from PeriodicPoll.onBind so that bound clients get the running service instance.
 */
package com.melrifen.taskmanagerapp.services;

import android.os.Binder;

public final class PollBinder extends Binder {
	private PeriodicPoll poll;

    public PollBinder(PeriodicPoll poll) {
		this.poll = poll;
    }

	public final PeriodicPoll getService() {
		return this.poll;
	}
}
