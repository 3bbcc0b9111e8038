/*
 * Runs the app under Robolectric against a local MedassocServer and prints each notification
 * posted within the given seconds, then the cached count. The registration number, messages file
 * and duration come from system properties. The activity starts the service, the service polls the
 * server, and looper idling lets the responses post notifications.
 */
package com.cyrelix.medicalcouncil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.cyrelix.medicalcouncil.activity.DashboardActivity;
import com.cyrelix.medicalcouncil.manager.SharedPrefManager;
import com.cyrelix.medicalcouncil.service.NotificationService;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import medassoc.MedassocServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in its host, Robolectric, against the association's stand-in server:
 * mvn -q test -Dtest=AppRun -Dregno=TN1001 -Dmessages=stubs/medassoc/messages.tsv -Dseconds=15
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next lines.
        HttpServer server = MedassocServer.start(0, Paths.get(System.getProperty("messages")));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Application app = RuntimeEnvironment.getApplication();
        // Saved before anything starts so the service polls for this registration number.
        SharedPrefManager.saveUsername(app, System.getProperty("regno"));
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        // Robolectric only records the service intent that onCreate passed to startService, so the
        // service is built from that intent and started here, with flags 0 and start id 1.
        Robolectric.buildService(NotificationService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification shown = null;
        // With no -Dseconds the run lasts 15 s, ending 15000 ms from now.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 15);
        while (System.currentTimeMillis() < end) {
            // Volley delivers responses through the main looper, which Robolectric runs only when
            // idled, so each pass lets pending callbacks run.
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification posted : shadowOf(manager).getAllNotifications()) {
                // Compared by reference with the notification last seen, so one that stays posted
                // prints once, while a newly built Notification, such as a repost, prints again.
                if (posted != shown) {
                    System.out.println("Notification: " + posted.extras.get(Notification.EXTRA_TITLE) + " | "
                            + posted.extras.get(Notification.EXTRA_TEXT) + " | " + posted.extras.get(Notification.EXTRA_SUB_TEXT));
                }
                shown = posted;
            }
            Thread.sleep(100);
        }
        System.out.println("Cached count: " + SharedPrefManager.getNotifyCount(app));
        server.stop(0);
    }
}
