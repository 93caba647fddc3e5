/*
 * Passes a tap on the trash menu item to ViewInfoActivity.confirmDelete, which asks before
 * anything is deleted; the tap is reported handled.
 */
package com.melrifen.taskmanagerapp;

import com.actionbarsherlock.view.MenuItem;

final class TrashMenuListener implements MenuItem.OnMenuItemClickListener {
	private ViewInfoActivity activity;

	TrashMenuListener( ViewInfoActivity activity ) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick( MenuItem item ) {
		activity.confirmDelete();
		return true;
	}
}
