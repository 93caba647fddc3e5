/*
 * Abstract base whose subclasses restart polling through reschedule.
 */
package com.melrifen.taskmanagerapp.services;

public abstract class PollScheduleBase {

	public PollScheduleBase(PeriodicPoll poll) {
	}

	public abstract void reschedule();
}
