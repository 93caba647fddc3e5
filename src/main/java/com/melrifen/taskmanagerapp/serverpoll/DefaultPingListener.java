/*
 * Default ServerPinger listener: passes each poll result to the base callback and does nothing on
 * completion.
 */
package com.melrifen.taskmanagerapp.serverpoll;

final class DefaultPingListener extends PollCallback {

    DefaultPingListener(ServerPinger sp) {
        super(sp);
    }

    @Override
    public final void onPolled(Server server, boolean online, int status) {
        super.onPolled(server, online, status);
    }

    @Override
    public final void onComplete() {
    }
}
