/*
 * Starts one RefreshServers request for each list row. Each request carries its row and its server
 * id, so ServerPolledReceiver can put the result back into the right row.
 */
package com.melrifen.taskmanagerapp;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.melrifen.taskmanagerapp.services.RefreshServers;

final class RefreshAllMenuListener implements MenuItem.OnMenuItemClickListener {
	private ViewServersActivity activity;

	RefreshAllMenuListener( ViewServersActivity activity ) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick( MenuItem item ) {
		// Every row shows loading until ServerPolledReceiver hears of its server.
		activity.serverAdapter.selectAll();
		for ( int row = 0; row < activity.serverAdapter.getCount(); row++ ) {
			Intent intent = new Intent( activity, RefreshServers.class );
			// For example, row 2 holding server 14 sends {2, 14}; the long server id is narrowed
			// to int.
			intent.putExtra( "position_and_id", new int[] { row, (int) activity.serverAdapter.getTask( row ).getServerId() } );
			activity.startService( intent );
		}
		return true;
	}
}
