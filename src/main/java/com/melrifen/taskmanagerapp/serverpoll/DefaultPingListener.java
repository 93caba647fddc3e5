package com.melrifen.taskmanagerapp.serverpoll;

final class DefaultPingListener extends PollCallback {

    DefaultPingListener(ServerPinger sp) {
        super(sp);
    }

    @Override
    public final void onPolled(Server s, boolean pl, int arg) {
        super.onPolled(s, pl, arg);
    }

    @Override
    public final void onComplete() {
    }
}
