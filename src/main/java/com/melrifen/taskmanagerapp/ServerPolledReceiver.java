/*
 * Registered by ViewServersActivity for the SERVER_POLLED action. Each broadcast names one row,
 * whose entry in the application's server list is replaced by a fresh read of that server before
 * the adapter marks the row.
 */
package com.melrifen.taskmanagerapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes a server that RefreshServers saved and fades its row in with the new status.
 */
final class ServerPolledReceiver extends BroadcastReceiver {
	private ViewServersActivity activity;

	ServerPolledReceiver( ViewServersActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		// [0] = list position and [1] = server id, as RefreshAllMenuListener sent them.
		int[] positionAndId = intent.getIntArrayExtra( "returning_message" );
		// Replacing by index keeps the list order; {2, 14} puts server 14 back at row 2.
		activity.app.getServers().set( positionAndId[0], activity.app.getServer( positionAndId[1] ) );
		activity.serverAdapter.markPartial( positionAndId[0] );
	}
}
