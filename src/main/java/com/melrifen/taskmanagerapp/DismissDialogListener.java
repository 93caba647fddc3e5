/*
 * Button handler that cancels the activity's current dialog, reached through the purchase
 * listener's owner rather than the clicked dialog argument.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private PurchaseListener purchaseListener;

	DismissDialogListener(PurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		purchaseListener.owner.dialog.cancel();
	}
}
