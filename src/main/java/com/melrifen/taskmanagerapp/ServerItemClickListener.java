/*
 * Starts a FaceLoaderTask for the server's player names when a detail row is tapped, setting the
 * progress bar size to the name count before execute, as the task requires.
 */
package com.melrifen.taskmanagerapp;

import android.view.View;
import android.widget.AdapterView;

final class ServerItemClickListener implements AdapterView.OnItemClickListener {
	private ServerDetailFragment fragment;

	ServerItemClickListener( ServerDetailFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick( AdapterView parent, View item, int position, long id ) {
		// A server that sent no player list has no faces to load.
		if ( fragment.server.getPlayers() == null ) return;
		FaceLoaderTask task = new FaceLoaderTask( fragment );

		// Splitting on ", " turns "a, b, c" into three names; an empty string still gives one
		// empty name.
		task.setFaceCount( fragment.server.getPlayers().split( ", " ).length );
		task.execute( fragment.server.getPlayers().split( ", " ) );
	}
}
