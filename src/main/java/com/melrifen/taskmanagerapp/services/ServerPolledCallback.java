/*
 * Listener for a single-server refresh: it stores the polled server through the application, then
 * broadcasts SERVER_POLLED carrying the request's position_and_id array unchanged.
 */
package com.melrifen.taskmanagerapp.services;

import android.content.Intent;

import com.melrifen.taskmanagerapp.TaskManagerApplication;
import com.melrifen.taskmanagerapp.serverpoll.PollCallback;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.serverpoll.ServerPinger;

final class ServerPolledCallback extends PollCallback {
    private final int[] positionAndId;
    private RefreshServers service;

    ServerPolledCallback(RefreshServers service,
			ServerPinger pinger, int[] positionAndId) {
        super(pinger);
		this.service = service;
		this.positionAndId = positionAndId;
	}

	@Override
    public final void onComplete() {
	}

	@Override
    public final void onPolled(Server server, boolean online,
			int status) {
        // The application is fetched again here instead of relying on the field set in
        // onHandleIntent.
        service.app = (TaskManagerApplication) service.getApplication();
        service.app.updateServer(server);

		Intent intent = new Intent();
		intent.setAction("com.melrifen.intent.action.SERVER_POLLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Index 1 of this array is the server id that RefreshServers looked up.
		intent.putExtra("returning_message", positionAndId);
        service.sendBroadcast(intent);
	}
}
