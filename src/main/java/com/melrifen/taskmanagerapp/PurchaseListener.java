/*
 * Handles a finished callback from the h interface: it logs both arguments, shows an error when
 * result.b() is true, and otherwise checks the product id. Only the upgrade product id enables
 * extra features, refreshes the owning activity and shows a confirmation dialog.
 */
package com.melrifen.taskmanagerapp;

import android.app.AlertDialog;
import android.util.Log;

import com.b.a.a.a.h;
import com.b.a.a.a.k;
import com.b.a.a.a.m;

final class PurchaseListener implements h {
	final ViewServersActivity owner;

	PurchaseListener(ViewServersActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void a(k result, m purchase) {
		Log.d("ViewServersActivity", "Purchase finished: " + result + ", purchase: " + purchase);
		if (result.b()) {
			ViewServersActivity.showError("Error purchasing: " + result);
		} else {
			Log.d("ViewServersActivity", "Purchase successful.");
			if (purchase.a().equals("com.melrifen.taskmanagerapp.upgrade")) {
				Log.d("ViewServersActivity", "Purchase is premium upgrade. Congratulating user.");
				owner.showMessage("Thank you for upgrading to premium!");
				owner.app.enableExtraFeatures(true);
				owner.refreshUI();
				// The dialog is stored on the owner so that DismissDialogListener can cancel this
				// same dialog from its OK button.
				owner.dialog = new AlertDialog.Builder(owner).setTitle("Hurrah!").setMessage("You have successfully upgraded McLister!  This upgrade should follow your account around, so you won't need to buy it again.").setNeutralButton("OK", new DismissDialogListener(this)).create();
				owner.dialog.show();
			}
		}
	}
}
