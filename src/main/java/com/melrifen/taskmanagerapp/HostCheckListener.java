/*
 * Receives the result of the host lookup that AddServerActivity.onCheckClicked started and
 * switches whether the server can be saved.
 */
package com.melrifen.taskmanagerapp;

import android.widget.Toast;

import com.melrifen.taskmanagerapp.serverpoll.HostCheckCallback;
import com.melrifen.taskmanagerapp.serverpoll.ServerPinger;

/**
 * A found host lets the secondary button save the server; an unknown one is reported.
 */
final class HostCheckListener extends HostCheckCallback {
	private AddServerActivity activity;

	HostCheckListener( AddServerActivity activity, ServerPinger pinger ) {
		super( pinger, false, false, false );
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.secondaryButton.setEnabled( true );
	}

	@Override
	public void onFailure() {
		// A failure closes saving again even after an earlier success, so a host that was changed
		// and fails cannot be saved.
		activity.secondaryButton.setEnabled( false );
		Toast.makeText( activity, "Unknown host", Toast.LENGTH_SHORT ).show();
	}
}
