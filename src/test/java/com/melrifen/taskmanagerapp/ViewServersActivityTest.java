/*
 * Tests ViewServersActivity, the server list. It covers how each row shows a stored server, the
 * Add screen's check-then-save flow, clone, edit and delete through the long-press action mode,
 * and Refresh, which starts RefreshServers intents that the tests run by hand. Servers are stored
 * in the application before the activity is built, since the list reads them during setup. The Add
 * screen is built from the intent the list started, so its result can go back with receiveResult
 * for that intent.
 */
package com.melrifen.taskmanagerapp;

import static com.melrifen.taskmanagerapp.TestSupport.clickMenu;
import static com.melrifen.taskmanagerapp.TestSupport.gameServer;
import static com.melrifen.taskmanagerapp.TestSupport.idleUntil;
import static com.melrifen.taskmanagerapp.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.services.RefreshServers;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ViewServersActivityTest {
	private TaskManagerApplication app;
	private GameServer game;
	private ViewServersActivity main;

	@Before
	public void setUp() throws Exception {
		app = (TaskManagerApplication) RuntimeEnvironment.getApplication();
		game = gameServer();
	}

	@After
	public void closeGame() throws Exception {
		game.close();
	}

	/**
	 * Returns the server it added so a test can set more fields before building the activity.
	 */
	private Server stored(String name, int port) {
		Server server = server(name, port);
		app.addServer(server);
		return server;
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.serverList);
	}

	private View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	/**
	 * Reads the drawable resource the ImageView's background was created from, which is how the
	 * status and ping icons are compared.
	 */
	private static int background(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	/**
	 * The long press selects the row and opens actionMode. The chosen item is then passed straight
	 * to actionModeCallback, taken from actionMode's own menu as a tap would supply it.
	 */
	private void longPressThenAct(int position, int action) {
		list().getOnItemLongClickListener().onItemLongClick(list(), row(position), position, position);
		main.actionModeCallback.onActionItemClicked(main.actionMode, main.actionMode.getMenu().findItem(action));
	}

	/** Opens AddServerActivity with the intent that the list started, checks the host and saves. */
	private void saveOnAddScreen(String name, String host) throws Exception {
		// A null name or host leaves that input as the screen filled it, which clone and edit rely
		// on.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		AddServerActivity screen = Robolectric.buildActivity(AddServerActivity.class, intent).setup().get();
		if (name != null) screen.firstRequiredInput.setText(name);
		if (host != null) screen.secondRequiredInput.setText(host);
		// With both required inputs set, the check button is on. Save stays off until a check has
		// passed.
		assertTrue(screen.primaryButton.isEnabled());
		assertFalse(screen.secondaryButton.isEnabled());
		screen.primaryButton.performClick();
		// The check runs asynchronously, so the test waits for save to turn on, then waits again
		// for the screen to finish after saving.
		idleUntil(screen.secondaryButton::isEnabled);
		screen.secondaryButton.performClick();
		idleUntil(screen::isFinishing);
		// The list adds or updates the server on this RESULT_OK, delivered for the same intent it
		// started.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
	}

	private static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling runs what the click posted, such as the delete and its toast, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsEachServerAndATapOpensItsDetails() {
		Server server = stored("Alpha", 25565);
		server.setMotd("§aGreen §lday");
		server.setOnline(true);
		server.setPing(120);
		server.setOnlinePlayers(3);
		server.setMaxPlayers(20);
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();

		View row = row(0);
		assertEquals("Alpha", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The description drops each § and the character after it, so "§aGreen §lday" shows as
		// "Green day".
		assertEquals("Green day", ((TextView) row.findViewById(R.id.description)).getText().toString());
		assertEquals("3/20", ((TextView) row.findViewById(R.id.players)).getText().toString());
		assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.version)).getText().toString());
		assertEquals(R.drawable.status_online, background(row, R.id.status));
		// Ping 120 on an online server falls in the top band, ping_5.
		assertEquals(R.drawable.ping_5, background(row, R.id.ping));

		list().performItemClick(row, 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ViewInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(0, opened.getIntExtra("pos", -1));
	}

	@Test
	public void rowsShowThePingBandOrOffline() {
		// Each value sits just under a band edge except 1000, giving 149 ping_5, 299 ping_4, 599
		// ping_3, 999 ping_2 and 1000 ping_1. The exact edge values are not tested.
		int[] pings = {149, 299, 599, 999, 1000};
		for (int ping : pings) {
			Server server = stored("p" + ping, 25565);
			server.setOnline(true);
			server.setPing(ping);
		}
		// Ping 10 on a server never marked online still shows ping_none and the offline status, so
		// the online flag, not the ping, picks these icons.
		stored("off", 25565).setPing(10);
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();
		int[] bands = {R.drawable.ping_5, R.drawable.ping_4, R.drawable.ping_3, R.drawable.ping_2, R.drawable.ping_1};
		// Rows follow the order the servers were stored, so row i is pings[i].
		for (int i = 0; i < bands.length; i++)
			assertEquals(bands[i], background(row(i), R.id.ping));
		assertEquals(R.drawable.ping_none, background(row(5), R.id.ping));
		assertEquals(R.drawable.status_offline, background(row(5), R.id.status));
	}

	@Test
	public void addChecksTheHostPingsAndSavesTheServer() throws Exception {
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();
		clickMenu(main, "Add");
		// The port goes after a colon in the host input, and the saved server's port is taken from
		// it.
		saveOnAddScreen("Fresh", "127.0.0.1:" + game.gamePort);

		assertEquals(1, list().getCount());
		Server saved = (Server) list().getAdapter().getItem(0);
		assertEquals("Fresh", saved.getName());
		assertTrue(saved.isOnline());
		// Three players is the GameServer's default answer, filled in by the check that ran before
		// saving.
		assertEquals(3, saved.getOnlinePlayers());
		assertEquals(game.gamePort, saved.getPort());
	}

	@Test
	public void emptyNameLeavesTheCheckOffAndAnUnknownHostIsNotSaved() throws Exception {
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();
		clickMenu(main, "Add");
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		AddServerActivity screen = Robolectric.buildActivity(AddServerActivity.class, intent).setup().get();
		// A name under .invalid is reserved and does not resolve, so the check below ends in
		// Unknown host.
		screen.secondRequiredInput.setText("no-such-host.invalid");
		// Without a name the check button stays off, even with a host entered.
		assertFalse(screen.primaryButton.isEnabled());

		// The query port and the Minequery port lock each other.
		screen.firstAlternativeInput.setText("25566");
		assertFalse(screen.secondAlternativeInput.isEnabled());
		screen.firstAlternativeInput.setText("");
		screen.secondAlternativeInput.setText("25567");
		assertFalse(screen.firstAlternativeInput.isEnabled());

		screen.firstRequiredInput.setText("Nowhere");
		assertTrue(screen.primaryButton.isEnabled());
		screen.primaryButton.performClick();
		idleUntil(() -> ShadowToast.showedToast("Unknown host"));
		// After a failed check, save stays off and nothing reaches the application.
		assertFalse(screen.secondaryButton.isEnabled());
		assertEquals(0, app.getServerCount());
	}

	@Test
	public void cloneAddsANewServerFromTheSelectedOne() throws Exception {
		Server alpha = server("Alpha", game.gamePort);
		// The query port lets the check fetch the player names, which the clone then carries.
		alpha.setQueryPort(game.queryPort);
		app.addServer(alpha);
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();
		longPressThenAct(0, R.id.mi_clone);
		// Both inputs are left as the clone screen filled them, so the second server gets Alpha's
		// name but a new id.
		saveOnAddScreen(null, null);

		assertEquals(2, list().getCount());
		Server clone = (Server) list().getAdapter().getItem(1);
		assertEquals("Alpha", clone.getName());
		assertNotEquals(alpha.getServerId(), clone.getServerId());
		assertEquals("Notch, jeb_, Dinnerbone", clone.getPlayers());
	}

	@Test
	public void editSavesTheSelectedServersChanges() throws Exception {
		Server alpha = stored("Alpha", game.gamePort);
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();
		longPressThenAct(0, R.id.mi_copy);
		// After mi_copy and a save, the list still holds one server with Alpha's id and the new
		// name. It is online from the check run before saving.
		saveOnAddScreen("Renamed", null);

		assertEquals(1, list().getCount());
		Server edited = (Server) list().getAdapter().getItem(0);
		assertEquals("Renamed", edited.getName());
		assertEquals(alpha.getServerId(), edited.getServerId());
		assertTrue(edited.isOnline());
	}

	@Test
	public void deleteAsksThenRemovesOrKeepsTheServer() {
		stored("Alpha", 25565);
		stored("Beta", 25566);
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();
		longPressThenAct(0, R.id.mi_delete);
		// The negative button keeps both servers. actionMode stays open, so the delete item can be
		// chosen again below without a new long press.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list().getCount());

		main.actionModeCallback.onActionItemClicked(main.actionMode, main.actionMode.getMenu().findItem(R.id.mi_delete));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list().getCount());
		assertEquals("Beta", ((Server) list().getAdapter().getItem(0)).getName());
		assertEquals("Alpha deleted", ShadowToast.getTextOfLatestToast());
		// A confirmed delete ends the action mode and resets the selection to -1.
		assertNull(main.actionMode);
		assertEquals(-1, main.selectedPosition);
	}

	@Test
	public void refreshAllMarksEachRowWithItsNewStatus() throws Exception {
		int closed;
		// Binding port 0 and closing the socket at once gives a port that most likely has no
		// listener, for a server that can't be reached.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		stored("Up", game.gamePort);
		Server down = server("Down", closed);
		// Marked online first so the refresh visibly changes it to offline.
		down.setOnline(true);
		app.addServer(down);
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();
		clickMenu(main, "Refresh");
		// Right after the menu click, before any service has run, the row shows the loading icon.
		assertEquals(R.drawable.status_loading, background(row(1), R.id.status));

		// Robolectric only records startService calls. Each recorded RefreshServers intent is
		// therefore built into a service and given a start command by hand, until none are left.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
			Robolectric.buildService(RefreshServers.class, started).create().startCommand(0, 1);
		// Both conditions are read from the application, since the polls finish on other threads.
		idleUntil(() -> app.getServerAt(0).isOnline() && app.getServerAt(1).getCheckedTimes() == 1);
		assertEquals(R.drawable.status_online, background(row(0), R.id.status));
		assertEquals(R.drawable.status_offline, background(row(1), R.id.status));

		// Reloading and reading the values again shows that the refresh stored them, including the
		// motd written for an unreachable server.
		app.loadServers();
		assertTrue(app.getServerAt(0).isOnline());
		assertFalse(app.getServerAt(1).isOnline());
		assertEquals("Can't reach server", app.getServerAt(1).getMotd());
	}

	@Test
	public void refreshAllGivesEachQueryServerItsOwnAnswer() throws Exception {
		// Even rows point at game, three players of 20, and odd rows at other, one player of 8.
		// Each row's numbers therefore show which server answered it.
		GameServer other = gameServer("--players", "Alex", "--slots", "8");
		for (int i = 0; i < 6; i++) {
			GameServer on = i % 2 == 0 ? game : other;
			Server server = server("q" + i, on.gamePort);
			server.setQueryPort(on.queryPort);
			app.addServer(server);
		}
		main = Robolectric.buildActivity(ViewServersActivity.class).setup().get();
		clickMenu(main, "Refresh");
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
			Robolectric.buildService(RefreshServers.class, started).create().startCommand(0, 1);
		// Done once no row still shows the loading icon.
		idleUntil(() -> {
			for (int i = 0; i < 6; i++)
				if (background(row(i), R.id.status) == R.drawable.status_loading) return false;
			return true;
		});
		for (int i = 0; i < 6; i++) {
			assertEquals(R.drawable.status_online, background(row(i), R.id.status));
			assertEquals(i % 2 == 0 ? "3/20" : "1/8", ((TextView) row(i).findViewById(R.id.players)).getText().toString());
			assertEquals(i % 2 == 0 ? "Notch, jeb_, Dinnerbone" : "Alex", app.getServerAt(i).getPlayers());
		}
		other.close();
	}
}
