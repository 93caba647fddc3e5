/*
 * Android service that pings every saved server on a fixed schedule when automatic polling is
 * enabled in preferences, and reports through two notifications: progress under id 1 and status
 * under id 2. onCreate reads the preferences and builds both notification builders; onStartCommand
 * shows the status notification and schedules PeriodicPollTask, which calls pollAllServers on an
 * executor thread. Each server gets its own ServerPinger whose ProgressPollCallback tallies
 * results into pollResults and advances the progress bar. reportResults turns the tallies into
 * status text and schedules HideNotificationTask to switch back from id 1 to id 2.
 */
package com.melrifen.taskmanagerapp.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.melrifen.taskmanagerapp.R;
import com.melrifen.taskmanagerapp.TaskManagerApplication;
import com.melrifen.taskmanagerapp.ViewInfoActivity;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.serverpoll.ServerPinger;
import com.melrifen.taskmanagerapp.views.TimePreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PeriodicPoll extends Service {
    /**
     * Returned from onBind so bound clients can reach this instance through PollBinder.getService.
     */
    private final IBinder binder = new PollBinder(this);
    /**
     * Read once in onCreate from AUTOMATIC_POLLING, default false; onStartCommand either schedules
     * polling or stops the service based on it.
     */
    private boolean automaticPolling;
    /**
     * Poll period in minutes, read from POLL_FREQUENCY with default 360; multiplied by 60 wherever
     * it is scheduled in seconds.
     */
    long pollFrequency;
    NotificationManager notificationManager;
    /**
     * Index 0 counts offline results and index 1 online results; a fresh pair is made at the start
     * of each poll.
     */
    int[] pollResults;
    NotificationCompat.Builder statusNotification;
    NotificationCompat.Builder progressNotification;
    /**
     * Servers of the current poll, taken from the application with nulls removed; its size is the
     * progress bar's maximum.
     */
    ArrayList servers;
    /**
     * Set true when a poll starts and false by HideNotificationTask once the status notification
     * is back.
     */
    boolean polling = false;
    TaskManagerApplication app;
    private SharedPreferences preferences;
    private int notificationIcon = R.drawable.ic_notification;
    /**
     * ReschedulePollTask replaces this executor with a new one, so callers must read the field
     * each time rather than keep a reference.
     */
    ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);
    /**
     * The one repeating poll, so a new schedule can cancel the one before it.
     */
    ScheduledFuture pollTask;

    /**
     * Polls every server in turn and updates the progress notification. ProgressPollCallback
     * relies on pollResults, servers and progressNotification being set up here before any pinger
     * reports.
     */
    void pollAllServers() {
        pollResults = new int[2];
        polling = true;

        servers = app.getServers();

        //noinspection SuspiciousMethodCalls
        servers.removeAll(Collections.singleton(null));

        ServerPinger runner;

        // The bar starts at 0 of the server count, e.g. 0 of 4 for four servers.
        progressNotification.setProgress(servers.size(), 0, false);
        progressNotification.setTicker(PeriodicPoll.this.getString(R.string.poll_ticker));
        progressNotification.setWhen(System.currentTimeMillis());
        // The status notification is withdrawn while progress shows, and HideNotificationTask
        // restores it afterwards.
        notificationManager.cancel(2);
        notificationManager.notify(1, progressNotification.build());

        // Counts only servers actually pinged, giving each its 1-based position; if the second of
        // three servers is skipped for lack of a connection, the third gets position 2.
        int count = 0;
        for (Object obj : servers) {
            // Connectivity is checked again for every server, so a connection lost partway through
            // skips only the servers reached while it is down.
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Service.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // servers are skipped while there is no connection
            if (networkInfo != null && networkInfo.isConnected()) {
                count++;

                Server server = (Server) obj;
                // The server's name is shown before its ping starts.
                progressNotification.setContentText(getString(R.string.poll_notification_content, server.getName()));
                notificationManager.notify(1, progressNotification.build());

                // A new pinger per server, with this service as its context and a callback bound
                // to this server's position.
                runner = new ServerPinger(this);
                runner.setServer(server);
                runner.setListener(new ProgressPollCallback(this, runner, count));

                new Thread(runner).run();
            }
        }

        progressNotification.setContentText(getString(R.string.poll_complete_notification_ticker));
        // A maximum of 0 removes the progress bar from the notification.
        progressNotification.setProgress(0, 0, false);
        progressNotification.setWhen(System.currentTimeMillis());
        notificationManager.notify(1, progressNotification.build());

        // The results reach the main thread through the pingers' handlers; they are counted after
        // the last of them.
        new Handler(getMainLooper()).post(new PollResultsTask(this));
    }

    /**
     * Puts the counts of the poll's results in the status notification and hides the progress.
     */
    void reportResults() {
        // Only the builder is changed here; the new text appears when HideNotificationTask builds
        // and posts it.
        String contentInfo;
        int onlineSrvs = pollResults[1];
        int offlineSrvs = pollResults[0];

        // Picks the message by which counts are non-zero: 3 online and 1 offline gives the
        // combined message with 3 and 1, 3 and 0 gives the online-only message, and 0 and 0 gives
        // poll_results_none.
        if (onlineSrvs > 0 && offlineSrvs > 0) {
            contentInfo = PeriodicPoll.this.getString(R.string.poll_results_online_offline, onlineSrvs, offlineSrvs);
        } else if (onlineSrvs > 0) {
            contentInfo = PeriodicPoll.this.getString(R.string.poll_results_online, onlineSrvs);
        } else if (offlineSrvs > 0) {
            contentInfo = PeriodicPoll.this.getString(R.string.poll_results_offline, offlineSrvs);
        } else {
            contentInfo = PeriodicPoll.this.getString(R.string.poll_results_none);
        }

        statusNotification.setContentText(PeriodicPoll.this.getString(R.string.poll_complete_notification_content));
        statusNotification.setContentInfo(contentInfo);

        // The progress notification stays for 3 seconds before HideNotificationTask swaps it out.
        executor.schedule(new HideNotificationTask(this), 3, TimeUnit.SECONDS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The cast requires the application class to be TaskManagerApplication.
        app = (TaskManagerApplication) getApplication();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        automaticPolling = preferences.getBoolean("AUTOMATIC_POLLING", false);
        pollFrequency = preferences.getLong("POLL_FREQUENCY", 360);

        int hours = TimePreference.getHours(pollFrequency);
        int mins = TimePreference.getMinutes(pollFrequency);

        // Icon by API level: 8 and below get one, Honeycomb (11) and above another, and 9 and 10
        // keep ic_notification.
        if (Build.VERSION.SDK_INT <= 8) {
            notificationIcon = R.drawable.ic_stat_notify_batman;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            notificationIcon = R.drawable.ic_stat_notify_icon;
        }

        // Tapping the status notification opens ViewInfoActivity with REPOLL_NOW set to true.
        Intent scanForServer = new Intent(this, ViewInfoActivity.class);
        scanForServer.putExtra("REPOLL_NOW", true);
        PendingIntent pendingLaunch = PendingIntent.getActivity(this, 0, scanForServer, 0);

        // Ongoing, so the user cannot swipe the progress notification away during a poll.
        progressNotification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.poll_notification_title))
                .setContentText(getString(R.string.poll_notification_waiting))
                .setSmallIcon(notificationIcon)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        statusNotification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.status_notification_title, (hours > 0 ? hours + "hrs " : "") + (mins > 0 ? mins + "mins" : "")))
                .setContentText(getString(R.string.poll_results_none))
                .setSmallIcon(notificationIcon)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(pendingLaunch);

        // Gives the application a ReschedulePollTask, whose reschedule replaces the executor and
        // restarts the fixed-rate poll.
        app.setPollManager(new ReschedulePollTask(this));
    }


    @Override
    public void onDestroy() {
        System.out.println("stopping auto poll...");

        // Turning this policy off drops delayed tasks such as a pending HideNotificationTask, and
        // shutdownNow also interrupts tasks already running.
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        executor.shutdownNow();

        notificationManager.cancelAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        TaskManagerApplication.ensureInitialized();

        int result;
        if (automaticPolling) {
            notificationManager.notify(2, statusNotification.build());

            // Initial delay 0 polls at once; with a fixed rate, runs of the same task never
            // overlap, and an exception stops all later runs. A start while running replaces the
            // schedule.
            if (pollTask != null) pollTask.cancel(false);
            // pollFrequency is in minutes and the unit is seconds, so the default 360 gives a
            // period of 21600 seconds, six hours.
            pollTask = executor.scheduleAtFixedRate(new PeriodicPollTask(this), 0, pollFrequency * 60, TimeUnit.SECONDS);

            app.bindPoller();
            // START_STICKY asks the system to recreate the service if it is killed.
            result = START_STICKY;
        } else {
            stopSelf();
            // Polling is off, so the service stops itself at once.
            result = START_STICKY_COMPATIBILITY;
        }

        return result;
    }
}
