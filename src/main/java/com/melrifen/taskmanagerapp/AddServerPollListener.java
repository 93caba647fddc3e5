/*
 * Saves a newly pinged server through AddServerActivity.saveServer after the base PollCallback has
 * handled the poll. The server is stored together with its first status.
 */
package com.melrifen.taskmanagerapp;

import com.melrifen.taskmanagerapp.serverpoll.PollCallback;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.serverpoll.ServerPinger;

final class AddServerPollListener extends PollCallback {
	private AddServerActivity activity;

	AddServerPollListener( AddServerActivity activity, ServerPinger pinger ) {
		super( pinger );
		this.activity = activity;
	}

	@Override
	public void onPolled( Server server, boolean online, int status ) {
		super.onPolled( server, online, status );
		activity.saveServer( server );
	}

	/**
	 * Nothing is left to do here, because saveServer has already finished the activity.
	 */
	@Override
	public void onComplete() {
	}
}
