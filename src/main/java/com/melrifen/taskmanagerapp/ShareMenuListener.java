/*
 * Builds a plain-text summary of the server that ViewInfoActivity shows and offers it through the
 * system share chooser.
 */
package com.melrifen.taskmanagerapp;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.views.TaskListItem;

final class ShareMenuListener implements MenuItem.OnMenuItemClickListener {
	private ViewInfoActivity activity;

	ShareMenuListener( ViewInfoActivity activity ) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick( MenuItem item ) {
		final Server server = activity.server;
		Intent send = new Intent( Intent.ACTION_SEND );
		send.setType( "text/plain" );
		send.putExtra( Intent.EXTRA_SUBJECT, server.getName() );
		// Three lines: "Name (host:port)", the MOTD after TaskListItem.formatMotd, then counts and
		// state, e.g. 5 of 20 players gives "5/20 players, Online".
		send.putExtra( Intent.EXTRA_TEXT, server.getName() + " (" + server.getHost() + ":" + server.getPort() + ")\n"
				+ TaskListItem.formatMotd( server.getMotd() ) + "\n"
				+ server.getOnlinePlayers() + "/" + server.getMaxPlayers() + " players, " + ((server.isOnline()) ? "Online" : "Offline") );
		// The chooser asks every time instead of going straight to a default app.
		activity.startActivity( Intent.createChooser( send, "Share " + server.getName() ) );
		return true;
	}
}
