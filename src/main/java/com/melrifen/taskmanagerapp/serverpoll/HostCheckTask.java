/*
 * Resolves one host name on whichever thread runs it, then posts the outcome to the poller's
 * handler: a HostFoundTask when the lookup succeeds, or, on UnknownHostException, marks the poller
 * invalid first and posts a HostMissingTask.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class HostCheckTask implements Runnable {
	private final String host;
	private final HostCheckCallback callback;
	private ServerPinger poller;

	HostCheckTask(ServerPinger serverPinger, String host,
			HostCheckCallback callback) {
		poller = serverPinger;
		this.host = host;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			InetAddress.getByName(host);
            poller.handler.post(new HostFoundTask(this, callback));
		} catch (UnknownHostException e) {
			poller.setValid(false);
            poller.handler.post(new HostMissingTask(this, callback));
		}
	}
}
