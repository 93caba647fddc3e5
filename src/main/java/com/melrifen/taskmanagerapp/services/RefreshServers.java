/*
 * IntentService that re-pings one server on request. The server id is read from index 1 of the
 * intent's position_and_id array and looked up through the application. A pinger is then started
 * on a new thread, and ServerPolledCallback handles the result.
 */
package com.melrifen.taskmanagerapp.services;

import android.app.IntentService;
import android.content.Intent;

import com.melrifen.taskmanagerapp.TaskManagerApplication;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.serverpoll.ServerPinger;


public class RefreshServers extends IntentService {
    TaskManagerApplication app;

    public RefreshServers() {
        super("RefreshServers");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The array must have at least two entries; it is passed back unchanged in the result
        // broadcast.
        int[] positionAndId = intent.getIntArrayExtra("position_and_id");
        app = (TaskManagerApplication) getApplication();
        Server server = app.getServer(positionAndId[1]);

        ServerPinger runner = new ServerPinger(getApplicationContext());
        runner.setServer(server);
        runner.setListener(new ServerPolledCallback(this, runner, positionAndId));
        new Thread(runner).start();
    }
}
