/*
 * Publishes a bound poll service on the application's pollService field while the binding is live
 * and clears it to null on disconnect. Code that reads that field must therefore handle null.
 */
package com.melrifen.taskmanagerapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrifen.taskmanagerapp.services.PollBinder;

final class PollServiceConnection implements ServiceConnection {
    private TaskManagerApplication application;
    
    PollServiceConnection(TaskManagerApplication application) {
        this.application = application;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder the service returns must be a PollBinder, or this cast throws
        // ClassCastException.
        PollBinder binder = (PollBinder) service;
        this.application.pollService = binder.getService();
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.application.pollService = null;
    }
}
