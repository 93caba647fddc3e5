/*
 * Cancel button of the face-loading progress dialog; fetchFaces checks this flag before each
 * player, so a download already in flight still finishes.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private FaceLoaderTask task;

	CancelClickListener( FaceLoaderTask task ) {
		this.task = task;
	}

	@Override
	public void onClick( DialogInterface dialog, int which ) {
		task.cancelRequested = true;
		task.progressDialog.dismiss();
	}
}
