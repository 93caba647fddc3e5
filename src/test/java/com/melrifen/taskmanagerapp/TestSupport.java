/*
 * Shared helpers for the Robolectric tests. They start a GameServer on ports the system picks,
 * build a Server record aimed at it, open and click an activity's options menu, and wait on the
 * main looper for results that background threads post back.
 */
package com.melrifen.taskmanagerapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Window;

import com.melrifen.taskmanagerapp.serverpoll.Server;

import java.util.concurrent.Callable;

import org.robolectric.fakes.RoboMenu;

import stubserver.GameServer;

/** Starts the game-server stand-in on free ports and waits on the main looper. */
public final class TestSupport {
	private TestSupport() {
	}

	public static GameServer gameServer(String... options) throws Exception {
		// Port 0 for the game, query and Minequery listeners lets the system pick free ports.
		// Tests read the chosen numbers back from the gamePort, queryPort and minequeryPort fields
		// instead of relying on fixed ports.
		String[] ports = {"--port", "0", "--query", "0", "--minequery", "0"};
		String[] args = new String[ports.length + options.length];
		System.arraycopy(ports, 0, args, 0, ports.length);
		// The caller's options go after the ports, so a test can add flags such as --players,
		// --slots or --legacy.
		System.arraycopy(options, 0, args, ports.length, options.length);
		return GameServer.start(args);
	}

	/** A server on the stand-in's game port, never polled. */
	public static Server server(String name, int port) {
		Server server = new Server(0, name, "127.0.0.1", "", 0, 0, "", 0, "", 0, 0, false);
		server.setPort(port);
		return server;
	}

	/** The activity's options menu, built as Android builds it. */
	public static RoboMenu optionsMenu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	public static void clickMenu(Activity activity, String title) {
		optionsMenu(activity).findMenuItem(title).click();
	}

	/** Runs the main looper until the condition holds, at most 20 seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The main looper is idled before each check, so callbacks that poll threads posted have
		// run and the condition can see their results. The 20 ms sleep gives those threads time
		// between passes.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
		}
		fail("timed out");
	}
}
