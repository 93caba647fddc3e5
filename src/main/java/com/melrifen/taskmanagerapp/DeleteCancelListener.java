/*
 * Negative button for confirmation dialogs; whichever owner is passed is ignored, and a click only
 * cancels the dialog.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	DeleteCancelListener( ServerActionModeCallback owner ) {

	}

	DeleteCancelListener( ViewInfoActivity owner ) {

	}

	@Override
	public void onClick( DialogInterface dialog, int id ) {
		dialog.cancel();
	}
}
