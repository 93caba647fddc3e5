/*
 * Billing callback for the inventory query: if result.b() is true it shows an error and stops;
 * otherwise it passes what inventory.a returns for the upgrade product id to enableExtraFeatures,
 * rechecks extra features and refreshes the activity UI.
 */
package com.melrifen.taskmanagerapp;

import android.util.Log;

final class InventoryQueryListener implements com.b.a.a.a.j {
	private ViewServersActivity activity;

	InventoryQueryListener( ViewServersActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void a( com.b.a.a.a.k result, com.b.a.a.a.l inventory ) {
		Log.d( "ViewServersActivity", "Query inventory finished." );

		if ( result.b() ) {
			ViewServersActivity.showError( "Failed to query inventory: " + result );
			return;
		}

		Log.d( "ViewServersActivity", "Query inventory was successful." );

		activity.app.enableExtraFeatures( inventory.a( "com.melrifen.taskmanagerapp.upgrade" ) );
		TaskManagerApplication.checkExtraFeatures();
		activity.refreshUI();
	}
}
