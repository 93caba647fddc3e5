/*
 * Bridges ServerPinger results to the detail screen: after a poll it hides the progress indicator
 * and pushes the server's online and checked counts into the fragment before PollCallback does its
 * own handling; on completion it shows the progress indicator.
 */
package com.melrifen.taskmanagerapp;

import com.melrifen.taskmanagerapp.serverpoll.PollCallback;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.serverpoll.ServerPinger;

final class PollListener extends PollCallback {
	private ServerDetailFragment fragment;

	PollListener( ServerDetailFragment fragment, ServerPinger pinger ) {
		super( pinger );
		this.fragment = fragment;
	}

	@Override
	public void onPolled( Server server, boolean online, int status ) {
		fragment.activity.hideProgress();

		fragment.onPollResult( server.getOnlineTimes(), server.getCheckedTimes() );

		super.onPolled( server, online, status );
	}

	@Override
	public void onComplete() {
		fragment.activity.showProgress();
	}
}
