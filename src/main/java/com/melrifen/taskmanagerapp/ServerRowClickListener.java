/*
 * Opens ViewInfoActivity for the tapped row through startActivityFor, so the list reloads on
 * return. The "pos" extra carries the row index.
 */
package com.melrifen.taskmanagerapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ServerRowClickListener implements AdapterView.OnItemClickListener {
	private ViewServersActivity activity;

	ServerRowClickListener( ViewServersActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onItemClick( AdapterView parent, View item, int position, long id ) {
		Intent intent = new Intent( activity, ViewInfoActivity.class );
		intent.putExtra( "pos", position );
		activity.startActivityFor( intent );
	}
}
