package com.melrifen.taskmanagerapp.serverpoll;

/**
 * Mutable record of one polled server, mirroring the columns of the servers table.
 */
public final class Server {
	private String host;
	private int port;
	private int maxPlayers;
	private int minequeryPort;
	private int queryPort;
	private boolean online;
	private String motd;
	private int onlinePlayers;
	private String name;
	private String players;
	private int ping;
	private String version;
	/**
	 * Both counters start at 0; onlineTimes / checkedTimes gives the share of checks found online,
	 * e.g. 3 of 4 is 75%.
	 */
	private int onlineTimes = 0;
	private int checkedTimes = 0;
	private long serverId;
    /**
     * 0 means lastChecked has never been set.
     */
    private long lastChecked = 0;

    public Server() {
    }

	public Server(String host) {
		this.host = host;
	}

	/**
	 * port, queryPort, minequeryPort and lastChecked are not taken here and stay 0.
	 */
	public Server(long serverId, String name, String host,
			String motd, int maxPlayers, int onlinePlayers, String players,
			int ping, String version, int onlineTimes, int checkedTimes,
			boolean online) {
		this.serverId = serverId;
		this.name = name;
		this.host = host;
		this.motd = motd;
		this.maxPlayers = maxPlayers;
		this.onlinePlayers = onlinePlayers;
		this.players = players;
		this.ping = ping;
		this.version = version;
		this.onlineTimes = onlineTimes;
		this.checkedTimes = checkedTimes;
		this.online = online;
	}

	public final String getHost() {
		return host;
    }

	/**
	 * @param maxPlayers the maxPlayers to set
	 */
	public final void setMaxPlayers(int maxPlayers) {
		this.maxPlayers = maxPlayers;
	}

	/**
	 * @param serverId the serverId to set
	 */
	public final void setServerId(long serverId) {
		this.serverId = serverId;
	}

	/**
	 * @param host the host to set
	 */
	public final void setHost(String host) {
		this.host = host;
	}

	/**
	 * @param online the online to set
	 */
	public final void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * @return the motd
	 */
	public final String getMotd() {
		return motd;
	}

	/**
	 * @param onlinePlayers the onlinePlayers to set
	 */
	public final void setOnlinePlayers(int onlinePlayers) {
		this.onlinePlayers = onlinePlayers;
	}

    public final void setLastChecked(long value) {
        this.lastChecked = value;
    }

	/**
	 * @param motd the motd to set
	 */
	public final void setMotd(String motd) {
		this.motd = motd;
	}

	/**
	 * @return the maxPlayers
	 */
	public final int getMaxPlayers() {
		return maxPlayers;
	}

	/**
	 * @param players the players to set
	 */
	public final void setPlayers(String players) {
		this.players = players;
	}

	/**
	 * @param ping the ping to set
	 */
	public final void setPing(int ping) {
		this.ping = ping;
	}

	/**
	 * @return the onlinePlayers
	 */
	public final int getOnlinePlayers() {
		return onlinePlayers;
	}

	/**
	 * @param version the version to set
	 */
	public final void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @param onlineTimes the onlineTimes to set
	 */
	public final void setOnlineTimes(int onlineTimes) {
		this.onlineTimes = onlineTimes;
	}

	/**
	 * @return the players
	 */
	public final String getPlayers() {
		return players;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * @param checkedTimes the checkedTimes to set
	 */
	public final void setCheckedTimes(int checkedTimes) {
		this.checkedTimes = checkedTimes;
	}

	/**
	 * @return the ping
	 */
	public final int getPing() {
		return ping;
	}

	/**
	 * @param queryPort the queryPort to set
	 */
	public final void setQueryPort(int queryPort) {
		this.queryPort = queryPort;
	}

	/**
	 * @return the version
	 */
	public final String getVersion() {
		return version;
	}

	/**
	 * @param minequeryPort the minequeryPort to set
	 */
	public final void setMinequeryPort(int minequeryPort) {
		this.minequeryPort = minequeryPort;
	}

	/**
	 * @return the onlineTimes
	 */
	public final int getOnlineTimes() {
		return onlineTimes;
	}

	/**
	 * @param port the port to set
	 */
	public final void setPort(int port) {
		this.port = port;
	}

	/**
	 * Add one to the number of times this server was checked that it was
	 * online
	 */
	public final void incrementOnlineTimes() {
        // Plain increment with no bound; call once per check that found the server online.
        onlineTimes++;
	}

	/**
	 * @return the checkedTimes
	 */
	public final int getCheckedTimes() {
		return checkedTimes;
	}

	/**
	 * Add one to the number of times this server has been checked
	 */
	public final void incrementCheckedTimes() {
        // Call once per check, whatever the outcome, so checkedTimes never falls below
        // onlineTimes.
        checkedTimes++;
	}

	/**
	 * @return the online
	 */
	public final boolean isOnline() {
		return online;
	}

	public final String getName() {
		return name;
    }

    public final long getServerId() {
        return serverId;
    }

    public final int getQueryPort() {
        return queryPort;
    }

    public final int getMinequeryPort() {
        return minequeryPort;
    }

    public final int getPort() {
        return port;
    }

    public final long getLastChecked() {
        return lastChecked;
    }

	@Override
	public final String toString() {
		return this.name;
    }
}
