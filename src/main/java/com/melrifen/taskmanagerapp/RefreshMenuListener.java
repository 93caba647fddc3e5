/*
 * Refreshes the page shown in ViewInfoActivity by telling that page's ServerDetailFragment to
 * poll. It does nothing without a network connection.
 */
package com.melrifen.taskmanagerapp;

import com.actionbarsherlock.view.MenuItem;
import com.melrifen.taskmanagerapp.adapters.MainPagerAdapter;

final class RefreshMenuListener implements MenuItem.OnMenuItemClickListener {
	private ViewInfoActivity activity;

	RefreshMenuListener( ViewInfoActivity activity ) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick( MenuItem item ) {
		// Polls the server of the page shown.
		if ( activity.isNetworkConnected() )
			((ServerDetailFragment) ((MainPagerAdapter) activity.pager.getAdapter()).getFragment( activity.position )).startPolling();
		// Returns true even when offline, so the tap counts as handled either way.
		return true;
	}
}
