/*
 * Checks under Robolectric that starting PeriodicPoll again, before and after the application's
 * pollNow, leaves exactly one live periodic task on the service's executor. It turns automatic
 * polling on in the default preferences, creates the service and routes binds for its intent to
 * it. After each round of starts it counts the tasks in the executor's queue.
 */
package com.melrifen.taskmanagerapp.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.melrifen.taskmanagerapp.TaskManagerApplication;

import java.util.concurrent.RunnableScheduledFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PeriodicPollTest {
	/** The repeating polls still to come, once the ones that start at once have run. */
	private static long repeatingPolls(PeriodicPoll poll) throws InterruptedException {
		// The sleep lets tasks that are due at once leave the queue, and the loop then waits for
		// the running ones to end, so only scheduled tasks remain to count.
		Thread.sleep(500);
		while (poll.executor.getActiveCount() > 0) Thread.sleep(20);
		// A cancelled periodic task can stay in the queue, so only uncancelled ones are counted.
		return poll.executor.getQueue().stream()
				.filter(task -> ((RunnableScheduledFuture) task).isPeriodic() && !((RunnableScheduledFuture) task).isCancelled())
				.count();
	}

	@Test
	public void startingAgainKeepsOnePollSchedule() throws Exception {
		TaskManagerApplication app = (TaskManagerApplication) RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("AUTOMATIC_POLLING", true).commit();
		ServiceController<PeriodicPoll> service = Robolectric.buildService(PeriodicPoll.class).create();
		// A bind with this intent then gets the binder of the service created above.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PeriodicPoll.class),
				new ComponentName(app, PeriodicPoll.class), service.get().onBind(null));

		service.startCommand(0, 1).startCommand(0, 2);
		assertEquals(1, repeatingPolls(service.get()));
		// After a reschedule, as the notification's repoll asks.
		app.pollNow();
		service.startCommand(0, 3);
		assertEquals(1, repeatingPolls(service.get()));
		service.destroy();
	}
}
