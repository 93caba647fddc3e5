/*
 * Keeps the application-wide list of polled servers. onCreate opens the server table through
 * ServerDbHelper and a separate HistoryDatabase, then loads every row into an in-memory list of
 * Server objects. Adds, updates and removes are written to both the table and the list, and adds
 * and updates also save a history sample. The static helpers read through the instance set in
 * onCreate, so they only work once the Application exists. Polling goes through a PollScheduleBase
 * supplied by setPollManager and a PeriodicPoll service bound in bindPoller.
 */
package com.melrifen.taskmanagerapp;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrifen.taskmanagerapp.serverpoll.HistoryDatabase;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.serverpoll.ServerDbHelper;
import com.melrifen.taskmanagerapp.services.PeriodicPoll;
import com.melrifen.taskmanagerapp.services.PollScheduleBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskManagerApplication extends Application {

	/**
	 * Null until loadServers runs, which ensureInitialized treats as not loaded. Positions follow
	 * the query order of id and then name, and added servers are appended at the end.
	 */
	private ArrayList servers;
	private SQLiteDatabase database;
	private HistoryDatabase history;
	private PollScheduleBase pollManager;
	private SharedPreferences preferences;
	public PeriodicPoll pollService;
	private ArrayList playerSlots = new ArrayList();
	/**
	 * Set in onCreate; the static helpers throw a NullPointerException if they run before that.
	 */
	private static TaskManagerApplication instance;

	public static boolean isEnabled() {
		return true;
	}

	/**
	 * Whether the upgrade was recorded as bought by enableExtraFeatures.
	 */
	public static boolean checkExtraFeatures() {
		// Reads the mclprefs file that enableExtraFeatures writes, and gives false when the key
		// was never stored.
		return instance.preferences.getBoolean("EXTRA_FEATURES", false);
	}

	/**
	 * Loads the stored servers if they are not loaded yet.
	 */
	public static void ensureInitialized() {
		if (instance.servers == null) {
			instance.loadServers();
		}
	}

	public final Server getServer(int serverId) {
		final String selection = String.format("%s = ?", "id");
		final Cursor cursor = this.database.query("servers",
				new String[]{
						"name", "host", "motd", "maxplayers", "minplayers", "players", "ping", "version", "onlinetimes", "checkedtimes", "queryport", "online", "port", "minequery", "lastchecked"
				}, selection, new String[]{
						String.valueOf(serverId)
				}, null, null, String.format("%s, %s", "id", "name"));
		// The row must exist. The column indexes below follow the projection, which leaves out id,
		// so index 10 is queryport and index 11 is online.
		cursor.moveToFirst();
		final Server server = new Server(serverId, cursor.getString(0), cursor.getString(1), cursor.getString(2),
				cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7), cursor.getInt(8), cursor.getInt(9), Boolean.parseBoolean(cursor.getString(11)));
		server.setQueryPort(cursor.getInt(10));
		server.setPort(cursor.getInt(12));
		server.setMinequeryPort(cursor.getInt(13));
		server.setLastChecked(cursor.getLong(14));
		cursor.close();
		return server;
	}

	public final void loadServers() {
		// Each call starts a fresh list, so a reload rebuilds every Server from the table and
		// replaces the objects that were held by position.
		this.servers = new ArrayList();
		final Cursor cursor = this.database.query("servers",
				new String[]{
						"id", "name", "host", "motd", "maxplayers", "minplayers", "players", "ping", "version", "onlinetimes", "checkedtimes", "queryport", "online", "port", "minequery", "lastchecked"
				}, null, null, null, null, String.format("%s, %s", "id", "name"));
		// An empty table leaves servers as an empty list rather than null, so ensureInitialized
		// will not load it again.
		cursor.moveToFirst();
		if (cursor.isAfterLast()) {
			cursor.close();
		} else {
			int newServers = 0;
			do {
				final long id = cursor.getLong(0);
				final String name = cursor.getString(1);
				String host = cursor.getString(2);
				final String motd = cursor.getString(3);
				final int maxPlayers = cursor.getInt(4);
				final int onlinePlayers = cursor.getInt(5);
				final String players = cursor.getString(6);
				final int ping = cursor.getInt(7);
				final String version = cursor.getString(8);
				final int onlineTimes = cursor.getInt(9);
				final int checkedTimes = cursor.getInt(10);
				final int queryPort = cursor.getInt(11);
				final boolean online = Boolean.parseBoolean(cursor.getString(12));
				final int port = cursor.getInt(13);
				final int minequeryPort = cursor.getInt(14);
				int serverPort = port;
				// No stored port: take it from a "host:port" host value
				if (serverPort == 0) {
					// The host must then contain a colon. For example, host "a:25565" with port 0
					// becomes host "a" and port 25565.
					serverPort = Integer.parseInt(host.split(":")[1]);
					host = host.split(":")[0];
				}
				final Server server = new Server(id, name, host, motd, maxPlayers, onlinePlayers, players, ping,
						version, onlineTimes, checkedTimes, online);
				server.setQueryPort(queryPort);
				server.setPort(serverPort);
				server.setMinequeryPort(minequeryPort);
				server.setLastChecked(cursor.getLong(15));
				this.servers.add(server);
				for (int j = 0; j < (int) id; j++) {
					this.playerSlots.add(Integer.valueOf(0));
				}

				this.playerSlots.add(Integer.valueOf(newServers));
				newServers++;
			} while (cursor.moveToNext());
			cursor.close();
		}
	}

	public final void addServer(Server server) {
		assert server != null;
		ContentValues values = new ContentValues();
		values.put("name", server.getName());
		values.put("host", server.getHost());
		values.put("port", server.getPort());
		values.put("queryport", server.getQueryPort());
		values.put("minequery", server.getMinequeryPort());
		values.put("motd", server.getMotd());
		values.put("maxplayers", server.getMaxPlayers());
		values.put("minplayers", server.getOnlinePlayers());
		values.put("players", server.getPlayers());
		values.put("ping", server.getPing());
		values.put("version", server.getVersion());
		values.put("onlinetimes", server.getOnlineTimes());
		values.put("checkedtimes", server.getCheckedTimes());
		// online is stored as the text "true" or "false", matching the parseBoolean reads in
		// loadServers and getServer.
		values.put("online", Boolean.toString(server.isOnline()));
		long time = System.currentTimeMillis();

		values.put("lastchecked", time);
		// insert returns the new row id, which becomes the server id that updateServer and
		// removeServer match on. The same timestamp goes to both the row and the object.
		server.setServerId(database.insert("servers", null, values));
		server.setLastChecked(time);

		// One sample is saved for each add and update; these feed the per-server tables that
		// getHistory reads.
		history.saveSample(server);
		this.servers.add(server);
	}

	public final void setPollManager(PollScheduleBase pollManager) {
		this.pollManager = pollManager;
	}

	public final void removeServer(Long serverId) {
		final String where = String.format("%s in (%s)", "id", serverId);
		database.delete("servers", where, null);
		// The iterator is used so that entries can be removed while looping. The list is only
		// filtered when serverId is not null.
		for (Iterator iterator = this.servers.iterator(); iterator.hasNext();) {
			Server server = (Server) iterator.next();
			if (serverId != null && server.getServerId() == serverId.longValue()) {
				iterator.remove();
			}
		}
	}

	public final void enableExtraFeatures(boolean simulated) {
		// The argument is stored with commit, so the flag is on disk before this returns.
		getSharedPreferences("mclprefs", 0).edit().putBoolean("EXTRA_FEATURES", simulated).commit();
	}

	public final Server getServerAt(int pos) {
		return (Server) this.servers.get(pos);
	}

	public final ArrayList getServers() {
		// Returns the live list, so callers see and share the same Server objects.
		return this.servers;
	}

	public final void updateServer(Server server) {
		assert server != null;
		ContentValues values = new ContentValues();
		values.put("name", server.getName());
		values.put("host", server.getHost());
		values.put("port", server.getPort());
		values.put("queryport", server.getQueryPort());
		values.put("minequery", server.getMinequeryPort());
		values.put("motd", server.getMotd());
		values.put("maxplayers", server.getMaxPlayers());
		values.put("minplayers", server.getOnlinePlayers());
		values.put("players", server.getPlayers());
		values.put("ping", server.getPing());
		values.put("version", server.getVersion());
		values.put("onlinetimes", server.getOnlineTimes());
		values.put("checkedtimes", server.getCheckedTimes());
		values.put("online", Boolean.toString(server.isOnline()));
		long time = System.currentTimeMillis();

		values.put("lastchecked", time);
		values.put("lastchecked", System.currentTimeMillis());
		String whereClause = String.format("%s = ?", "id");
		// Matches the row by the id set in addServer or loadServers. The object's lastChecked gets
		// the first timestamp taken.
		this.database.update("servers", values, whereClause, new String[]{
			String.valueOf(server.getServerId())
		});
		server.setLastChecked(time);

		history.saveSample(server);
	}

	public final int getServerCount() {
		return this.servers.size();
	}

	public final List getHistory(Server server) {
		// History tables are named per host and port. Dots become underscores and hyphens are
		// dropped, so host "a-b.c" on port 25565 gives `ab_c_25565`.
		String safeHost = "`" + server.getHost().replaceAll("\\.", "_").replaceAll("\\-", "") + "_"
				+ server.getPort() + "`";
		ArrayList arrs = new ArrayList();
		Cursor cursor = history.getReadableDatabase().query(safeHost, new String[]{
				"players", "latency"
		}, null, null, null, null, String.format("%s", "timestamp"));
		cursor.moveToFirst();
		if (cursor.isAfterLast()) {
			cursor.close();
		} else {
			ArrayList playerHistory = new ArrayList();
			ArrayList pingHistory = new ArrayList();
			do {
				playerHistory.add(Integer.valueOf(cursor.getInt(0)));
				pingHistory.add(Integer.valueOf(cursor.getInt(1)));
			} while (cursor.moveToNext());
			// The result holds two parallel lists in timestamp order: player counts at index 0 and
			// latencies at index 1.
			arrs.add(playerHistory);
			arrs.add(pingHistory);
			cursor.close();
		}
		// With no rows, a sample is forced into the history and the method calls itself again. It
		// returns only once the table has rows.
		if (arrs.isEmpty()) {
			history.saveSampleForced(server, true);
			return getHistory(server);
		}
		return arrs;
	}

	public final ArrayList getOnlineServers() {
		ArrayList online = new ArrayList();
		for (Iterator iterator = this.servers.iterator(); iterator.hasNext();) {
			Server server = (Server) iterator.next();
			if (server.isOnline()) {
				online.add(server);
			}
		}
		return online;
	}

	public final ArrayList getOfflineServers() {
		ArrayList offline = new ArrayList();
		for (Iterator iterator = this.servers.iterator(); iterator.hasNext();) {
			Server server = (Server) iterator.next();
			if (!server.isOnline()) {
				offline.add(server);
			}
		}
		return offline;
	}

	public final void resetHistory() {
		this.history.clearTables();
	}

	public final void clearAll() {
		// Server rows and history are deleted, but the in-memory list stays as it is until
		// loadServers runs again.
		this.database.delete("servers", null, null);
		this.history.clearTables();
	}

	public final void bindPoller() {
		bindService(new Intent(this, PeriodicPoll.class), new PollServiceConnection(this), BIND_AUTO_CREATE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance must be set before loadServers runs and before any static helper is called.
		instance = this;
		ServerDbHelper dbHelper = new ServerDbHelper(this);
		history = new HistoryDatabase(this);
		// The database has to be open before loadServers queries it.
		database = dbHelper.getWritableDatabase();
		if (servers == null) {
			loadServers();
		}
		preferences = getSharedPreferences("mclprefs", 0);
		preferences.getBoolean("EXTRA_FEATURES", false);
	}

	public final void pollNow() {
		// setPollManager must have been called first; otherwise pollManager is null.
		pollManager.reschedule();
	}
}
