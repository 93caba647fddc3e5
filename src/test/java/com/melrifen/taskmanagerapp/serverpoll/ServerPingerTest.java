/*
 * Polls Server records with ServerPinger against GameServer instances and against closed or
 * unresolvable addresses, then checks the fields the poll writes and the toast it shows. Each poll
 * runs the pinger on its own thread, joins it, then idles the main looper so the toast posted from
 * that thread shows up. The tests cover the plain ping in its newer and older forms, the query and
 * Minequery ports and their failures, and the high-ping retry settings read from the default
 * shared preferences.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import static com.melrifen.taskmanagerapp.TestSupport.gameServer;
import static com.melrifen.taskmanagerapp.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ServerPingerTest {
	private GameServer game;

	@After
	public void closeGame() throws Exception {
		// Null in tests that start no GameServer, such as the closed-port and unknown-host ones.
		if (game != null) game.close();
	}

	/**
	 * Polls as the app does, on its own thread, with the default listener, whose toast names the
	 * status.
	 */
	private static Server poll(Server server) throws InterruptedException {
		ServerPinger pinger = new ServerPinger(RuntimeEnvironment.getApplication());
		// The server is set before the thread starts, so run works on it from the start.
		pinger.setServer(server);
		Thread thread = new Thread(pinger);
		thread.start();
		// join waits at most 20 seconds. The assert then fails the test instead of letting a stuck
		// poll go unnoticed.
		thread.join(20000);
		assertFalse("the poll still waits", thread.isAlive());
		// The poll posts its toast to the main looper, so ShadowToast only sees it after this
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		return server;
	}

	@Test
	public void plainPingReadsTheNewerForm() throws Exception {
		game = gameServer();
		Server server = poll(server("s", game.gamePort));
		assertTrue(server.isOnline());
		// The newer form keeps the § codes in the motd.
		assertEquals("§aStub §lServer§r of §6tests", server.getMotd());
		assertEquals("1.5.2", server.getVersion());
		assertEquals(3, server.getOnlinePlayers());
		assertEquals(20, server.getMaxPlayers());
		// Only non-negative is checked because the value depends on timing. A failed poll stores
		// -1 instead, as the closed-port test shows.
		assertTrue(server.getPing() >= 0);
		assertEquals(1, server.getOnlineTimes());
		assertEquals(1, server.getCheckedTimes());
		assertEquals("Connection Successful", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void plainPingReadsTheOlderForm() throws Exception {
		game = gameServer("--legacy");
		Server server = poll(server("s", game.gamePort));
		assertTrue(server.isOnline());
		// The older form comes back with no § codes and reports version 1.3.
		assertEquals("Stub Server of tests", server.getMotd());
		assertEquals("1.3", server.getVersion());
		assertEquals(3, server.getOnlinePlayers());
		assertEquals(20, server.getMaxPlayers());
	}

	@Test
	public void queryReadsPlayersAndKeysWithTheChallengeTokenSentBack() throws Exception {
		game = gameServer();
		Server server = server("s", game.gamePort);
		server.setQueryPort(game.queryPort);
		poll(server);
		// With a query port set, the toast changes and the player names are filled in, while the
		// game port stays as it was.
		assertEquals("Query Request Successful", ShadowToast.getTextOfLatestToast());
		assertEquals("Notch, jeb_, Dinnerbone", server.getPlayers());
		assertEquals("§aStub §lServer§r of §6tests", server.getMotd());
		assertEquals("1.5.2", server.getVersion());
		assertEquals(3, server.getOnlinePlayers());
		assertEquals(20, server.getMaxPlayers());
		assertEquals(game.gamePort, server.getPort());
	}

	@Test
	public void minequeryReadsTheJsonLine() throws Exception {
		// Names go in separated by commas. The poll stores them joined by a comma and a space and
		// counts 2 players.
		game = gameServer("--players", "alex,steve");
		Server server = server("s", game.gamePort);
		server.setMinequeryPort(game.minequeryPort);
		poll(server);
		assertEquals("Query Request Successful", ShadowToast.getTextOfLatestToast());
		assertEquals("alex, steve", server.getPlayers());
		assertEquals(2, server.getOnlinePlayers());
		assertEquals(20, server.getMaxPlayers());
		assertTrue(server.isOnline());

		// A host given with its port, as the plain ping reads it.
		Server withPort = server("p", 0);
		// Port 0 on the record, with host:port in the host string, still reaches the game port.
		withPort.setHost("127.0.0.1:" + game.gamePort);
		withPort.setMinequeryPort(game.minequeryPort);
		poll(withPort);
		assertEquals("alex, steve", withPort.getPlayers());
	}

	@Test
	public void queryAndMinequeryFailuresAreReported() throws Exception {
		game = gameServer();
		Server query = server("q", game.gamePort);
		// A UDP port bound and released at once most likely has nothing listening, so the query
		// gets no answer.
		try (DatagramSocket socket = new DatagramSocket(0)) {
			query.setQueryPort(socket.getLocalPort());
		}
		poll(query);
		assertEquals("Query Attempt Failed", ShadowToast.getTextOfLatestToast());

		Server minequery = server("m", game.gamePort);
		try (ServerSocket socket = new ServerSocket(0)) {
			minequery.setMinequeryPort(socket.getLocalPort());
		}
		poll(minequery);
		assertEquals("Query Attempt Failed", ShadowToast.getTextOfLatestToast());
		// A failed Minequery also writes Minequery Failed into the players field.
		assertEquals("Minequery Failed", minequery.getPlayers());

		// A Minequery port that reads the request and closes without a line, and one that never
		// sends it.
		try (ServerSocket closing = new ServerSocket(0); ServerSocket silent = new ServerSocket(0)) {
			// This thread reads one request line on the closing socket and then closes with no
			// reply. The silent socket is never accepted, so the poll must give up on its own
			// within the 20-second wait.
			new Thread(() -> {
				try (Socket client = closing.accept()) {
					new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
				} catch (IOException e) {
				}
			}).start();
			for (ServerSocket socket : new ServerSocket[] {closing, silent}) {
				Server unanswered = server("u", game.gamePort);
				unanswered.setMinequeryPort(socket.getLocalPort());
				poll(unanswered);
				assertEquals("Query Attempt Failed", ShadowToast.getTextOfLatestToast());
				assertEquals("Minequery Failed", unanswered.getPlayers());
			}
		}
	}

	@Test
	public void closedPortIsOffline() throws Exception {
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		Server server = poll(server("s", closed));
		assertFalse(server.isOnline());
		assertEquals("Can't reach server", server.getMotd());
		// -1 is the ping a failed poll stores.
		assertEquals(-1, server.getPing());
		assertEquals("Connection Refused", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownNameCannotBeResolved() throws Exception {
		Server server = server("s", 25565);
		// A name under .invalid is reserved and does not resolve.
		server.setHost("no-such-host.invalid");
		poll(server);
		assertFalse(server.isOnline());
		assertEquals("Can't resolve hostname", server.getMotd());
		assertEquals("Unable to find host", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void highPingIsRetriedUnlessTurnedOff() throws Exception {
		game = gameServer();
		// Every ping is at or over a maximum of 0.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("HIGH_PING_MAX", 0).putInt("HIGH_PING_RETRIES", 2).commit();
		Server server = poll(server("s", game.gamePort));
		assertEquals(3, server.getCheckedTimes());
		assertTrue(ShadowToast.showedToast("retrying"));
		// shownToastCount covers every toast in this test so far, all of them from the first poll.
		assertEquals(3, ShadowToast.shownToastCount());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("HIGH_PING_RETRIES", 5).putBoolean("DO_RETRY_IF_HIGH_PING", false).commit();
		assertEquals(1, poll(server("t", game.gamePort)).getCheckedTimes());
	}
}
