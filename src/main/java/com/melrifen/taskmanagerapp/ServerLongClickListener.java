/*
 * Long-press handler for the server list: starts the contextual action mode only when nothing is
 * selected, then records the new position, titles the mode with that server's name and marks it in
 * the adapter.
 */
package com.melrifen.taskmanagerapp;

import android.view.View;
import android.widget.AdapterView;

final class ServerLongClickListener implements AdapterView.OnItemLongClickListener {
	private ViewServersActivity activity;

	ServerLongClickListener( ViewServersActivity activity ) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick( AdapterView parent, View item,
			int position, long id ) {

		// When a selection already exists the current actionMode is reused, so it must still be
		// set.
		if ( activity.selectedPosition == -1 )
			activity.actionMode = activity.startActionMode( activity.actionModeCallback );
		activity.selectedPosition = position;
		activity.actionMode.setTitle( activity.serverAdapter.getTask( position ).getName() );

		activity.serverAdapter.setSelectedPosition( activity.selectedPosition );
		activity.longClickHandled = false;

		// Returning false reports the long press as not consumed.
		return false;
	}
}
