/*
 * Shows a short "retrying" toast from the poller's context, and does nothing when that context is
 * null.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import android.widget.Toast;

final class RetryToastTask implements Runnable {
    private ServerPinger poller;

	RetryToastTask(ServerPinger serverPinger) {
		poller = serverPinger;
	}

	@Override
	public final void run() {
        if (poller.context != null) {
            Toast.makeText(poller.context, "retrying", Toast.LENGTH_SHORT).show();
        }
	}
}
