/*
 * Makes the back key act like the progress dialog's Cancel button, which is needed because that
 * dialog is built non-cancelable; the key is consumed only while the dialog is showing.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	private FaceLoaderTask task;

	DialogKeyListener( FaceLoaderTask task ) {
		this.task = task;
	}

	@Override
	public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
		if ( keyCode == KeyEvent.KEYCODE_BACK && task.progressDialog.isShowing() ) {
			task.cancelRequested = true;
			task.progressDialog.dismiss();
			return true;
		}

		return false;
	}
}
