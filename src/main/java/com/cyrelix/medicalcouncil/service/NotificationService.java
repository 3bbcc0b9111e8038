/*
 * Background Android service that polls the backend on a fixed schedule for the stored user's
 * new-message count and posts one status-bar notification when that count changes to a positive
 * value. onStartCommand starts the schedule once, and each tick runs makeServiceCall. Its Volley
 * callback parses the JSON into NotifyResponse and hands the new count to
 * checkAndCreateNotification. That method compares the count with the one cached by
 * SharedPrefManager, updates the cache, and calls showNotification, which replaces any earlier
 * notification from this app.
 */
package com.cyrelix.medicalcouncil.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.cyrelix.medicalcouncil.R;
import com.cyrelix.medicalcouncil.Volley.VolleyServiceCalls;
import com.cyrelix.medicalcouncil.activity.DashboardActivity;
import com.cyrelix.medicalcouncil.interfaces.IServiceListener;
import com.cyrelix.medicalcouncil.manager.SharedPrefManager;
import com.cyrelix.medicalcouncil.model.NotifyResponse;
import com.cyrelix.medicalcouncil.utils.Constants;
import com.cyrelix.medicalcouncil.utils.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Notification service runs as a single background service which checks the servers for every <code>NEW_NOTIFICATION_CHECK_TIME</code> seconds
 * And If it is contains any new valid notification it will create a notification as well as store that notification counts
 */
public class NotificationService extends Service {
    private ScheduledExecutorService scheduleTaskExecutor;

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start, such as another startService call, finds the executor already set and
        // returns without scheduling a second polling loop.
        if (scheduleTaskExecutor != null) {
            return Service.START_STICKY;
        }
        scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first check runs immediately, then every NEW_NOTIFICATION_CHECK_TIME
                // seconds; with a fixed-rate schedule a slow run delays the next one rather than
                // overlapping it.
                scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        makeServiceCall(); // executes the service call for every 10 sec
                    }
                }, 0, Constants.NEW_NOTIFICATION_CHECK_TIME, TimeUnit.SECONDS);  // For every 10 sec scheduled
            }
        }).start();

        return Service.START_STICKY;
    }
    /**
     * These method calls the backend service and checks whether any new notification available for user.
     */
    private void makeServiceCall() {
        // Skips the call when no username is stored or Utils.isConnected reports no connection;
        // the username is read again below for the request itself.
        if (!SharedPrefManager.getUsername(getApplicationContext()).equalsIgnoreCase("") && Utils.isConnected(getApplicationContext())) {
            VolleyServiceCalls.getVolleyCallInstance().getNotifyCount(SharedPrefManager.getUsername(NotificationService.this), new IServiceListener() {
                @Override
                public void onSuccess(Object response) {
                    NotifyResponse notifyResponse = VolleyServiceCalls.getGsonParser().fromJson(response.toString(), NotifyResponse.class);
                    // The newcount string from the response is parsed as an int, so a non-numeric
                    // value throws from Integer.parseInt.
                    checkAndCreateNotification(notifyResponse, Integer.parseInt(notifyResponse.getCount().getNewcount()));
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (scheduleTaskExecutor != null) {
            // shutdownNow stops the repeating poll from running again once the service is
            // destroyed.
            scheduleTaskExecutor.shutdownNow();
        }
    }

    /**
     *
     * @param notifyResponse response given by backend JSON for gson parsing
     * @param liveCount the count from servers to check with locally cached
     */
    private void checkAndCreateNotification(NotifyResponse notifyResponse, int liveCount) {
        // A value of -99 means no count was ever cached. The first poll stores the live count and
        // notifies only if it is positive. After that save, the check below sees equal counts and
        // does not notify a second time.
        if (SharedPrefManager.getNotifyCount(getApplicationContext()) == -99) {
            SharedPrefManager.saveNotifyCount(getApplicationContext(), liveCount);
            if (liveCount > 0) {
                showNotification(notifyResponse, liveCount);
            }
        }

        // A zero count is cached so that the next positive count differs from it and notifies; for
        // example, cached 3, then live 0, then live 3 again shows a notification.
        if (liveCount == 0) {
            SharedPrefManager.saveNotifyCount(getApplicationContext(), liveCount);
        }
        // Any change to a positive count notifies, not only an increase: with 5 cached, a live
        // count of 2 saves 2 and notifies, and a second live 2 does nothing.
        if (liveCount > 0 && (liveCount != SharedPrefManager.getNotifyCount(getApplicationContext()))) {
            SharedPrefManager.saveNotifyCount(getApplicationContext(), liveCount);
            showNotification(notifyResponse, liveCount);
        }
    }
    /**
     *
     * @param notifyResponse response given by backend JSON for gson parsing
     * @param liveCount the count from servers to check with locally cached
     */
    public void showNotification(NotifyResponse notifyResponse, int liveCount) {
        Uri sounduri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra(Constants.Is_FROM_SERVICE,true);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // The message preview is cut to its first 14 characters when it is longer than 15, so a
        // 20-character message shows 14 characters while a 15-character one stays whole.
        String fireText = notifyResponse.getMsgInfo().getMessage();
        if(fireText.length() > 15 ){
            fireText = fireText.substring(0,14);
        }
        Notification mNotification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Build notification for Jelly Bean and above
            mNotification = new Notification.Builder(this)
                    .setContentTitle("MEDASSOC - New Message!")
                    .setContentText(liveCount + " new messages! ")
                    .setSubText(fireText + " - "+ notifyResponse.getMsgInfo().getName())
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(pIntent)
                    .build();
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        // With the sound setting on, which is its default, DEFAULT_ALL applies the system default
        // sound, vibration and lights; otherwise no defaults are used.
        if (SharedPrefManager.getNotificationSoundStatus(this)) {
            mNotification.defaults = Notification.DEFAULT_ALL;
        }else {
            mNotification.defaults = 0;
        }

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // Clearing all of this app's notifications and reusing id 0 keeps at most one notification
        // from this service on screen.
        notificationManager.cancelAll();
        notificationManager.notify(0, mNotification);
    }
    public void cancelNotification(int notificationId) {
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notificationId);
    }

}
