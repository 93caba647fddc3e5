/*
 * Close button for the player list dialog; the task argument is ignored and a click just cancels
 * the dialog.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	DialogCancelListener( FaceLoaderTask task ) {

	}

	@Override
	public void onClick( DialogInterface dialog, int id ) {
		dialog.cancel();
	}
}
