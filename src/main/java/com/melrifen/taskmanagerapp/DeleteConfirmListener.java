/*
 * Confirms a delete from ViewInfoActivity: it removes the shown server by its id, closes the
 * screen and slides it out to the right.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private ViewInfoActivity activity;

	DeleteConfirmListener( ViewInfoActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onClick( DialogInterface dialog, int id ) {
		activity.app.removeServer( activity.server.getServerId() );
		activity.finish();
		activity.overridePendingTransition( R.anim.slideinleft, R.anim.slideoutright );
	}
}
