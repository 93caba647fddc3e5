/*
 * Contextual action bar for a long-pressed server in ViewServersActivity: each action reads the
 * server at activity.selectedPosition, and ending the mode resets the activity's selection fields.
 */
package com.melrifen.taskmanagerapp;

import android.app.AlertDialog;
import android.content.Intent;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melrifen.taskmanagerapp.serverpoll.Server;

final class ServerActionModeCallback implements ActionMode.Callback {

	ViewServersActivity activity;

	ServerActionModeCallback( ViewServersActivity activity ) {
		this.activity = activity;
	}

	@Override
	public boolean onActionItemClicked( ActionMode mode, MenuItem item ) {
		switch ( item.getItemId() ) {
		case R.id.mi_copy:
			activity.editSelected();
			break;
		case R.id.mi_clone:
			Intent intent = new Intent( activity, AddServerActivity.class );
			// The clone screen receives only the selected server's id, under the "id" extra.
			intent.putExtra( "id", activity.serverAdapter.getTask( activity.selectedPosition ).getServerId() );
			activity.startActivityFor( intent );
			break;
		case R.id.mi_delete:

			// The delete itself happens only when the positive button runs
			// DeleteSelectedConfirmListener; "No" just cancels the dialog.
			final Server server = activity.serverAdapter.getTask( activity.selectedPosition );

			AlertDialog.Builder builder = new AlertDialog.Builder( activity );

			builder.setTitle( "Confirm Delete" ).setMessage( "Are you sure you want to delete " + server.getName() + "?  All data collected from this server will be lost." )
			.setPositiveButton( "I'm Sure!", new DeleteSelectedConfirmListener( this ) )
			.setNegativeButton( "No", new DeleteCancelListener( this ) );
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		default:
			// Unknown items close the action mode and report the click as unhandled.
			mode.finish();
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate( R.menu.activity_view_servers_longpress, menu );
		return true;
	}

	@Override
	public void onDestroyActionMode( ActionMode mode ) {
		// Runs however the mode ends; actionMode is set to null so a stale mode is not reused by
		// the next long press.
		activity.clearSelection();
		activity.longClickHandled = false;
		activity.actionMode = null;
	}

	@Override
	public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
		// Returning false tells the framework the menu was not changed after creation.
		return false;
	}
}
