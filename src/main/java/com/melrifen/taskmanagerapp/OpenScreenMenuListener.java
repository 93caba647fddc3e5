/*
 * Opens the activity class given at construction from a menu item of ViewServersActivity. It goes
 * through startActivityFor, so the list reloads when the screen returns.
 */
package com.melrifen.taskmanagerapp;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

final class OpenScreenMenuListener implements MenuItem.OnMenuItemClickListener {
	private ViewServersActivity activity;
	private Class screen;

	OpenScreenMenuListener( ViewServersActivity activity, Class screen ) {
		this.activity = activity;
		this.screen = screen;
	}

	@Override
	public boolean onMenuItemClick( MenuItem item ) {
		activity.startActivityFor( new Intent( activity, screen ) );
		// True marks the click as handled.
		return true;
	}
}
