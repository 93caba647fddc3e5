/*
 * Checks on a background thread whether a host name resolves, and reports the result to its
 * ServerPinger through setValid.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class HostValidator implements Runnable {

    private ServerPinger owner;
    private final String host;

    HostValidator(ServerPinger sp, String host) {
        owner = sp;
        this.host = host;
    }

    @Override
    public final void run() {
        try {
            // The resolved address is thrown away; only whether the lookup throws matters.
            InetAddress.getByName(host);
            owner.setValid(true);
            Log.d("ServerQuery", "Valid");
        } catch (UnknownHostException e) {
            owner.setValid(false);
            Log.d("ServerQuery", "invalid");
        }
    }
}
