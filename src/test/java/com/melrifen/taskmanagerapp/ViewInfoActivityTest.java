/*
 * Exercises ViewInfoActivity, the paged detail screen opened from the server list, against a
 * running GameServer. setUp stores two servers, Alpha and Beta, aimed at the game port, with a
 * motd, players and version but no poll yet, so their first details show offline defaults. open
 * taps a list row and builds the screen from the intent that tap started. The helpers reach into
 * the current page's fragment for its detail rows and, by reflection, its chart series, so each
 * test can see what refresh, share, delete, the player list, back, up or a repoll intent changes.
 */
package com.melrifen.taskmanagerapp;

import static com.melrifen.taskmanagerapp.TestSupport.clickMenu;
import static com.melrifen.taskmanagerapp.TestSupport.gameServer;
import static com.melrifen.taskmanagerapp.TestSupport.idleUntil;
import static com.melrifen.taskmanagerapp.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melrifen.taskmanagerapp.adapters.MainPagerAdapter;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.services.PeriodicPoll;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ViewInfoActivityTest {
	private TaskManagerApplication app;
	private GameServer game;
	/**
	 * Kept from the last open so the delete test can hand the detail screen's result back to the
	 * list that started it.
	 */
	private ViewServersActivity main;
	/**
	 * The intent the row tap started. receiveResult needs this same intent to route the result
	 * back.
	 */
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		// The servers added to this application are the ones ViewServersActivity lists and
		// ViewInfoActivity pages through.
		app = (TaskManagerApplication) RuntimeEnvironment.getApplication();
		game = gameServer();
		for (String name : new String[] {"Alpha", "Beta"}) {
			Server server = server(name, game.gamePort);
			// These fields are set directly rather than by a poll. The counters stay at zero,
			// which is why the first view shows 0/0 slots, ping -1 and NaN uptime.
			server.setMotd("§aStub §lServer");
			server.setPlayers("Notch, jeb_, Dinnerbone");
			server.setVersion("1.5.2");
			app.addServer(server);
		}
	}

	@After
	public void closeGame() throws Exception {
		game.close();
	}

	/** Taps the row on the list and opens the screen with the intent that the tap started. */
	private ViewInfoActivity open(int row) {
		// A new list activity on every call, so its rows include servers added after setUp, as the
		// players and refresh tests need.
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.serverList);
		// performItemClick needs a row view. getView builds one without a recycled view, and the
		// row number serves as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		opened = shadowOf(main).getNextStartedActivityForResult().intent;
		ViewInfoActivity info = Robolectric.buildActivity(ViewInfoActivity.class, opened).setup().get();
		// Idling runs anything the screen posted during setup before the tests read its pages.
		shadowOf(Looper.getMainLooper()).idle();
		return info;
	}

	private static ServerDetailFragment page(ViewInfoActivity info) {
		// The fragment is looked up by the pager's current item, so after a swipe it is the page
		// now shown.
		return (ServerDetailFragment) ((MainPagerAdapter) info.pager.getAdapter()).getFragment(info.pager.getCurrentItem());
	}

	private static ListView rows(ViewInfoActivity info) {
		return (ListView) page(info).getView().findViewById(R.id.serverPropertyListView);
	}

	/** Each row's label and value, after the chart header. */
	private static List<String> details(ViewInfoActivity info) {
		// Every item after the header is a String array. Its first two entries are joined as
		// label=value, the form the expected lists use.
		ListAdapter adapter = rows(info).getAdapter();
		List<String> details = new ArrayList<String>();
		for (int i = 1; i < adapter.getCount(); i++)
			details.add(((String[]) adapter.getItem(i))[0] + "=" + ((String[]) adapter.getItem(i))[1]);
		return details;
	}

	private static org.a.b.c series(ViewInfoActivity info, String name) throws Exception {
		// The private field is read by name, so renaming pingSeries or playersSeries in
		// ServerDetailFragment breaks these tests at run time, not at compile time.
		Field field = ServerDetailFragment.class.getDeclaredField(name);
		field.setAccessible(true);
		return (org.a.b.c) field.get(page(info));
	}

	@Test
	public void showsTheServersHistoryAndDetails() throws Exception {
		ViewInfoActivity info = open(0);
		assertEquals("Alpha", info.getSupportActionBar().getTitle());
		assertTrue(info.getSupportActionBar().getSubtitle().toString().startsWith("Last checked "));
		assertTrue(rows(info).getAdapter().getView(0, null, rows(info)) instanceof org.a.a_2);
		assertEquals(1, series(info, "pingSeries").d());
		// Uptime NaN follows from zero online out of zero checks, since 0.0/0 is NaN. Ping -1 and
		// Offline are what a never-polled server holds, and the motd keeps its § codes here.
		assertEquals("[Game Address=127.0.0.1:" + game.gamePort + ", Motd=§aStub §lServer, Slots=0/0,"
				+ " Players List=Notch, jeb_, Dinnerbone, Ping=-1 ms, Uptime=NaN%, Status=Offline, Version=1.5.2]",
				details(info).toString());
	}

	@Test
	public void swipingKeepsTheTitleOnThePageShown() {
		ViewInfoActivity info = open(0);
		// A swipe to page 1 must move position, server and the action-bar title together.
		info.pager.setCurrentItem(1);
		assertEquals(1, info.position);
		assertEquals("Beta", info.server.getName());
		assertEquals("Beta", info.getSupportActionBar().getTitle());
	}

	@Test
	public void refreshPollsSavesAndAddsAChartPoint() throws Exception {
		ViewInfoActivity info = open(1);
		// Taken before the refresh so the check below compares against this page's starting value
		// instead of a fixed number.
		int points = series(info, "pingSeries").d();
		clickMenu(info, "Refresh");
		// The refresh polls in the background, and its toast only appears once idleUntil has idled
		// the main looper.
		idleUntil(() -> ShadowToast.showedToast("Connection Successful"));

		// Read back from the application rather than from info.server, so the asserts show that
		// the poll's counters were stored.
		Server saved = app.getServer((int) info.server.getServerId());
		assertEquals(1, saved.getCheckedTimes());
		assertEquals(1, saved.getOnlineTimes());
		assertEquals(points + 1, series(info, "pingSeries").d());
		assertEquals(points + 1, series(info, "playersSeries").d());
		assertTrue(details(info).contains("Slots=3/20"));
		assertTrue(details(info).contains("Status=Online"));
		// 100.0% is one online answer out of one check.
		assertTrue(details(info).contains("Uptime=100.0%"));
	}

	/** Opens the row, refreshes it and gives its rows once the result is saved, with the ping as ?. */
	private String refreshed(int row, Server server) throws Exception {
		ViewInfoActivity info = open(row);
		clickMenu(info, "Refresh");
		// Each server polled here is new, so a stored check count of 1 means this refresh's result
		// has been saved before the rows are read.
		idleUntil(() -> app.getServer((int) server.getServerId()).getCheckedTimes() == 1);
		return details(info).toString().replaceAll("Ping=\\d+ ms", "Ping=? ms");
	}

	@Test
	public void refreshRebuildsTheRowsWhenPlayersLeaveOrJoin() throws Exception {
		// This GameServer answers with no players, while setUp's answers with its three. One
		// refresh should drop the Players List row that Gone was given, and the other should add
		// one to Joined, which had none.
		GameServer empty = gameServer("--players", "");
		Server gone = server("Gone", empty.gamePort);
		gone.setQueryPort(empty.queryPort);
		gone.setPlayers("Notch, jeb_, Dinnerbone");
		gone.setVersion("1.5.2");
		app.addServer(gone);
		Server joined = server("Joined", game.gamePort);
		joined.setQueryPort(game.queryPort);
		app.addServer(joined);

		// Both refreshes return the same motd and version. Rows 2 and 3 are the servers added
		// here, after Alpha and Beta.
		String motd = ", Motd=§aStub §lServer§r of §6tests, Slots=";
		String rest = " Ping=? ms, Uptime=100.0%, Status=Online, Version=1.5.2]";
		// 0/20 with no Players List row, because the empty answer replaced the three stored names.
		assertEquals("[Game Address=127.0.0.1:" + empty.gamePort + motd + "0/20," + rest, refreshed(2, gone));
		assertEquals("[Game Address=127.0.0.1:" + game.gamePort + motd + "3/20, Players List=Notch, jeb_, Dinnerbone," + rest,
				refreshed(3, joined));
		empty.close();
	}

	@Test
	public void shareSendsTheServersDetails() {
		ViewInfoActivity info = open(0);
		clickMenu(info, "Share");
		Intent chooser = shadowOf(info).getNextStartedActivity();
		// Share starts a chooser whose EXTRA_INTENT carries the actual send intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text is the name with its address, then the motd with each § and the character after
		// it dropped, then slots and status from the unpolled record.
		assertEquals("Alpha (127.0.0.1:" + game.gamePort + ")\nStub Server\n0/0 players, Offline", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deleteAsksThenRemovesTheServerOrKeepsIt() {
		ViewInfoActivity info = open(0);
		clickMenu(info, "Trash");
		// The negative button keeps both the server and the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(info.isFinishing());
		assertEquals(2, app.getServerCount());

		clickMenu(info, "Trash");
		// The neutral button deletes the server and finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(info.isFinishing());
		// Delivering RESULT_OK for the tap's intent is what makes the list show only Beta.
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
		ListView list = (ListView) main.findViewById(R.id.serverList);
		assertEquals(1, list.getCount());
		assertEquals("Beta", ((Server) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void playersRowListsEachPlayerWithAFace() throws Exception {
		ViewInfoActivity info = open(0);
		ListView rows = rows(info);
		// The chart header is row 0, so Players List (the fourth detail) is row 4.
		rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);

		AlertDialog players = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Current Online Players", shadowOf(players).getTitle().toString());
		ListAdapter names = ((ListView) shadowOf(players).getView()).getAdapter();
		assertEquals(3, names.getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(new String[] {"Notch", "jeb_", "Dinnerbone"}[i], names.getItem(i));
		// Building the third name's row with no parent must not fail.
		assertNotNull(names.getView(2, null, null));

		// A server that sent no player list loads no faces.
		Server none = server("Gamma", game.gamePort);
		none.setPlayers(null);
		app.addServer(none);
		// Gamma is row 2, after Alpha and Beta.
		rows = rows(open(2));
		Dialog shown = ShadowDialog.getLatestDialog();
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		// The latest dialog is the same before and after the tap, so the tap opened nothing.
		assertEquals(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void backAndUpCloseWithTheSlide() {
		ViewInfoActivity info = open(0);
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(info.isFinishing());
		// Back finishes with slideinleft as the pending enter animation.
		assertEquals(R.anim.slideinleft, shadowOf(info).getPendingTransitionEnterAnimationResourceId());

		info = open(1);
		shadowOf(info).clickMenuItem(android.R.id.home);
		assertTrue(info.isFinishing());
		// Up, sent as android.R.id.home, finishes with slideoutright as the pending exit
		// animation.
		assertEquals(R.anim.slideoutright, shadowOf(info).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void repollNowAsksTheRunningServiceToPollAndCloses() throws Exception {
		// The service is created before the REPOLL_NOW intent arrives. Only create is called on
		// the screen, and it must already be finishing after that.
		ServiceController<PeriodicPoll> service = Robolectric.buildService(PeriodicPoll.class).create();
		Intent repoll = new Intent(app, ViewInfoActivity.class).putExtra("REPOLL_NOW", true);
		ViewInfoActivity info = Robolectric.buildActivity(ViewInfoActivity.class, repoll).create().get();
		assertTrue(info.isFinishing());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Done when notification id 1 has been posted and Beta, at index 1, has been checked once.
		// Both are read through the application and the notification shadow because the poll runs
		// in the background.
		idleUntil(() -> shadowOf(notifications).getNotification(1) != null && app.getServer((int) app.getServerAt(1).getServerId()).getCheckedTimes() == 1);
		service.destroy();
	}
}
