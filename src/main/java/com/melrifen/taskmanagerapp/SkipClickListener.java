/*
 * Skip button of the face-loading dialog: later names get the default face without downloading,
 * and the list dialog still appears when the task finishes.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;

final class SkipClickListener implements DialogInterface.OnClickListener {
	private FaceLoaderTask task;

	SkipClickListener( FaceLoaderTask task ) {
		this.task = task;
	}

	@Override
	public void onClick( DialogInterface dialog, int which ) {
		task.skipRequested = true;
		task.progressDialog.dismiss();
	}
}
