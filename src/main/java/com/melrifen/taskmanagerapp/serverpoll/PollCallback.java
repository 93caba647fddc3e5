package com.melrifen.taskmanagerapp.serverpoll;

import android.widget.Toast;

public abstract class PollCallback {
    private ServerPinger poller;

    public PollCallback(ServerPinger serverPinger) {
        poller = serverPinger;
	}

    public abstract void onComplete();

    /**
     * Default shows statusMessages[status], so status must be a valid index and context
     * non-null. The services' subclasses replace this.
     */
    public void onPolled(Server server, boolean online, int status) {
        Toast.makeText(poller.context, poller.statusMessages[status],
				Toast.LENGTH_SHORT).show();
	}
}
