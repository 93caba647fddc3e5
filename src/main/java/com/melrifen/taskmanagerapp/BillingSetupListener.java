/*
 * Callback for the end of in-app billing setup: if result.a() is false it shows an error with the
 * result's text and stops; otherwise it hands the activity's inventoryListener to billingHelper.a.
 */
package com.melrifen.taskmanagerapp;

import android.util.Log;

final class BillingSetupListener implements com.b.a.a.a.i {
	private ViewServersActivity activity;

	BillingSetupListener( ViewServersActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void a( com.b.a.a.a.k result ) {
		Log.d( "ViewServersActivity", "Setup finished." );

		if ( !result.a() ) {
			ViewServersActivity.showError( "Problem setting up in-app billing: " + result );
			return;
		}

		Log.d( "ViewServersActivity", "Setup successful. Querying inventory." );

		activity.billingHelper.a( activity.inventoryListener );
	}
}
