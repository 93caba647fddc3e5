/*
 * Abstract result handler for a host check: it stores the three flags given to its constructor,
 * and each subclass decides what happens on success and on failure.
 */
package com.melrifen.taskmanagerapp.serverpoll;

public abstract class HostCheckCallback {
    boolean reachable;
    boolean resolved;
    boolean secure;

    public HostCheckCallback(ServerPinger poller, boolean resolved, boolean reachable,
			boolean secure) {
	    this.resolved = resolved;
		this.reachable = reachable;
		this.secure = secure;
	}

	public abstract void onSuccess();

	public abstract void onFailure();
}
