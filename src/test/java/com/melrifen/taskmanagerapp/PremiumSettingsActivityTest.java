/*
 * Drives PremiumSettingsActivity the way a user reaches it, from the server list's Settings menu
 * item. It checks what each preference does to SharedPreferences, to the stored servers and to the
 * PeriodicPoll service. The helpers click a preference or dialog button and then idle the main
 * looper, so posted work has run before any assert. Polling runs against a local GameServer and a
 * port known to be closed, so one server comes back online and one offline. The list activity
 * stays in main, so the settings result can be handed back to it.
 */
package com.melrifen.taskmanagerapp;

import static com.melrifen.taskmanagerapp.TestSupport.clickMenu;
import static com.melrifen.taskmanagerapp.TestSupport.gameServer;
import static com.melrifen.taskmanagerapp.TestSupport.idleUntil;
import static com.melrifen.taskmanagerapp.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.services.PeriodicPoll;
import com.melrifen.taskmanagerapp.views.NumberRangeFilter;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PremiumSettingsActivityTest {
	private TaskManagerApplication app;
	private SharedPreferences prefs;
	private ViewServersActivity main;
	/**
	 * The intent that started the settings; clear-all tests return their result against it.
	 */
	private Intent opened;

	@Before
	public void setUp() {
		app = (TaskManagerApplication) RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Opens the settings from the list's menu. */
	private PremiumSettingsActivity open() {
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();
		clickMenu(main, "Settings");
		// Going through the menu also checks that Settings is started for a result; the started
		// intent then builds the screen.
		opened = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(PremiumSettingsActivity.class, opened).setup().get();
	}

	@SuppressWarnings("deprecation")
	private static Preference click(PremiumSettingsActivity settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.performClick(settings.getPreferenceScreen());
		// Idling lets dialogs and listeners posted by the click exist before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return preference;
	}

	private static AlertDialog clickDialog(int which) {
		// Acts on the newest dialog only, so each click must follow the preference click that
		// opened it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static Server stored(TaskManagerApplication app, String name, int port, boolean online) {
		Server server = server(name, port);
		// The online flag is set before addServer, so it is stored with the server.
		server.setOnline(online);
		app.addServer(server);
		return server;
	}

	@Test
	public void switchStartsPollingWithNotificationsAndStopsIt() throws Exception {
		GameServer game = gameServer();
		int closed;
		// Binding port 0 gets a free port; closing it leaves nothing listening there, so "Down"
		// cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// Each server is stored in the opposite state to what the poll will find, so the asserts
		// prove the poll rewrote both.
		Server up = stored(app, "Up", game.gamePort, false);
		Server down = stored(app, "Down", closed, true);
		// Number of samples in the first history list before polling.
		int samples = ((List) app.getHistory(up).get(0)).size();
		// 90 minutes, which shows up as "1hrs 30mins" in the notification title.
		prefs.edit().putLong("POLL_FREQUENCY", 90).commit();
		PremiumSettingsActivity settings = open();

		click(settings, "AUTOMATIC_POLLING");
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PeriodicPoll.class.getName(), start.getComponent().getClassName());
		ServiceController<PeriodicPoll> service = Robolectric.buildService(PeriodicPoll.class, start).create();
		// Binding to PeriodicPoll returns this controller's service, so the settings screen and
		// the test share one instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PeriodicPoll.class),
				new ComponentName(app, PeriodicPoll.class), service.get().onBind(start));
		service.startCommand(0, 1);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until notification 1 is gone and notification 2 carries the online and offline
		// counts.
		idleUntil(() -> shadowOf(notifications).getNotification(1) == null && shadowOf(notifications).getNotification(2) != null
				&& "1 online, 1 offline".equals(shadowOf(notifications).getNotification(2).extras.getCharSequence(Notification.EXTRA_INFO_TEXT)));
		Notification status = shadowOf(notifications).getNotification(2);
		assertEquals("Automatic polling every 1hrs 30mins", status.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Last poll complete", status.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The application points at the running service.
		assertEquals(service.get(), app.pollService);
		// Each polled server is saved, with a history sample when it is online.
		Server savedUp = app.getServer((int) up.getServerId());
		Server savedDown = app.getServer((int) down.getServerId());
		assertTrue(savedUp.isOnline());
		assertEquals(1, savedUp.getOnlineTimes());
		assertEquals(1, savedUp.getCheckedTimes());
		assertEquals(samples + 1, ((List) app.getHistory(up).get(0)).size());
		assertFalse(savedDown.isOnline());
		assertEquals(1, savedDown.getCheckedTimes());
		assertEquals("Can't reach server", savedDown.getMotd());

		// A second click turns polling off and stops the service.
		click(settings, "AUTOMATIC_POLLING");
		assertEquals(PeriodicPoll.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// Destroying the service removes every notification.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		game.close();
	}

	@Test
	public void serviceStopsItselfWithTheSettingOff() {
		// AUTOMATIC_POLLING is not set, so the service stops itself on its first start command.
		ServiceController<PeriodicPoll> service = Robolectric.buildService(PeriodicPoll.class).create().startCommand(0, 1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void timePickerStoresMinutes() {
		PremiumSettingsActivity settings = open();
		click(settings, "POLL_FREQUENCY");
		TimePicker picker = (TimePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		picker.setHour(1);
		// 1 hour and 30 minutes are stored as 90 minutes.
		picker.setMinute(30);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(90, prefs.getLong("POLL_FREQUENCY", 0));
	}

	@Test
	public void numberPickerStoresItsValueKeepsItThroughSavedStateAndHoldsItToTheBounds() {
		prefs.edit().putInt("HIGH_PING_MAX", 99999).commit();
		PremiumSettingsActivity settings = open();
		// Opening the screen brings the too-large 99999 down to 5000.
		assertEquals(5000, prefs.getInt("HIGH_PING_MAX", 0));

		click(settings, "HIGH_PING_RETRIES");
		NumberPicker picker = (NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.picker);
		// The retries picker runs from 1 to 10.
		assertEquals(1, picker.getMinValue());
		assertEquals(10, picker.getMaxValue());
		picker.setValue(7);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(7, prefs.getInt("HIGH_PING_RETRIES", 0));

		// The screen is rebuilt from its saved state after the process was gone.
		Bundle saved = new Bundle();
		settings.getPreferenceScreen().saveHierarchyState(saved);
		// The bundle goes through a Parcel, so NumberPickerSavedState's writeToParcel and its
		// Parcel constructor both run.
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
		// The class loader lets the preference state classes be found when the bundle is
		// unparcelled.
		restored.setClassLoader(getClass().getClassLoader());
		// The stored value is changed to 2, so only the restore can bring back 7.
		prefs.edit().putInt("HIGH_PING_RETRIES", 2).commit();
		settings = open();
		settings.getPreferenceScreen().restoreHierarchyState(restored);
		assertEquals(7, prefs.getInt("HIGH_PING_RETRIES", 0));
	}

	@Test
	public void numberFieldOfOlderPlatformsChecksTheTextAsTheEditLeavesIt() {
		NumberRangeFilter filter = new NumberRangeFilter(null, 1, 50);
		// "7" selected and typed over with "3" gives 3; "6" typed before "2" gives 62.
		assertNull(filter.filter("3", 0, 1, new SpannedString("7"), 0, 1));
		// 62 is above 50, so the empty string drops the keystroke.
		assertEquals("", filter.filter("6", 0, 1, new SpannedString("2"), 0, 0));
	}

	@Test
	public void clearGraphsAsksThenEmptiesEveryHistory() {
		Server server = stored(app, "Up", 25565, true);
		// After addServer and one updateServer the history holds two samples.
		app.updateServer(server);
		PremiumSettingsActivity settings = open();
		click(settings, "DATA_CLEAR_GRAPHS");
		// Cancelling keeps both samples.
		assertEquals("Delete histories?", shadowOf(clickDialog(DialogInterface.BUTTON_NEGATIVE)).getTitle().toString());
		assertEquals(2, ((List) app.getHistory(server).get(0)).size());

		click(settings, "DATA_CLEAR_GRAPHS");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// An empty history starts over with one sample.
		assertEquals(1, ((List) app.getHistory(server).get(0)).size());
	}

	@Test
	public void clearAllAsksThenDeletesEveryServer() {
		stored(app, "Up", 25565, true);
		PremiumSettingsActivity settings = open();
		click(settings, "DATA_CLEAR_ALL");
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		// The list reloads on the returned result, and the server is still there after cancel.
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
		assertEquals(1, main.serverAdapter.getCount());

		click(settings, "DATA_CLEAR_ALL");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// After confirming, the reload finds no servers.
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
		assertEquals(0, main.serverAdapter.getCount());
	}

	@Test
	public void backupIsComingSoonAndBackAndUpClose() {
		PremiumSettingsActivity settings = open();
		Preference backup = settings.findPreference("DATA_BACKUP_ALL");
		assertFalse(backup.isEnabled());
		assertEquals("Coming Soon...", backup.getSummary());

		// Back finishes the screen and sets slide_out_left as the enter animation.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
		assertEquals(R.anim.slide_out_left, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
		settings = open();
		// The action bar's home item finishes the screen as well.
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
	}
}
