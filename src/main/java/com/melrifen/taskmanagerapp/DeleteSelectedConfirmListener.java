/*
 * Deletes the long-pressed list row once the user confirms. It then reloads the list from storage,
 * names the removed server in a toast and closes the action mode.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;
import android.widget.Toast;

import com.melrifen.taskmanagerapp.serverpoll.Server;

final class DeleteSelectedConfirmListener implements DialogInterface.OnClickListener {
	private ServerActionModeCallback owner;

	DeleteSelectedConfirmListener( ServerActionModeCallback owner ) {
		this.owner = owner;
	}

	@Override
	public void onClick( DialogInterface dialog, int id ) {
		// The server is read before removal so its name is still available for the toast. After
		// removal the list is reloaded and handed to the adapter.
		final Server server = owner.activity.serverAdapter.getTask( owner.activity.selectedPosition );
		// Relies on selectedPosition naming a real row; the cleared value -1 does not index a
		// task.
		owner.activity.app.removeServer( server.getServerId() );
		owner.activity.app.loadServers();
		owner.activity.serverAdapter.setTasks( owner.activity.app.getServers() );
		owner.activity.serverAdapter.refresh();

		Toast.makeText( owner.activity.getBaseContext(), server.getName() + " deleted", Toast.LENGTH_SHORT ).show();
		// The mode may already be gone, hence the null check.
		if ( owner.activity.actionMode != null ) owner.activity.actionMode.finish();

		// Resets the selection to -1 in both the activity and the adapter, so later actions cannot
		// reach the deleted row.
		owner.activity.clearSelection();
	}
}
