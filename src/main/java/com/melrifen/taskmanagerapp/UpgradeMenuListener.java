/*
 * Hands a tap on the Upgrade menu item to the activity's billingHelper, together with the upgrade
 * id string and a PurchaseListener, and reports the tap handled.
 */
package com.melrifen.taskmanagerapp;

import com.actionbarsherlock.view.MenuItem;

final class UpgradeMenuListener implements MenuItem.OnMenuItemClickListener {
	private ViewServersActivity activity;

	UpgradeMenuListener( ViewServersActivity activity ) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick( MenuItem item ) {
		activity.billingHelper.a( activity, "com.melrifen.taskmanagerapp.upgrade", 10001, new PurchaseListener( activity ) );
		return true;
	}
}
