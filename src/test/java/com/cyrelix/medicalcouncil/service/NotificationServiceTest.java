/*
 * Tests NotificationService under Robolectric against a local MedassocServer. Most tests save a
 * registration number, and sometimes a cached count or the sound setting, then write a messages
 * file. They start the service as DashboardActivity does and check what is posted and cached.
 * Others check that repeated starts run one poller pool that ends on destroy, and that
 * cancelNotification removes a posted notification.
 */
package com.cyrelix.medicalcouncil.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.cyrelix.medicalcouncil.Volley.VolleyServiceCalls;
import com.cyrelix.medicalcouncil.activity.DashboardActivity;
import com.cyrelix.medicalcouncil.manager.SharedPrefManager;
import com.cyrelix.medicalcouncil.model.NotifyResponse;
import com.cyrelix.medicalcouncil.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import medassoc.MedassocServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * A message line without its registration number. For example "R1" + NEW is R1, Secretary,
     * Renew membership, new.
     */
    private static final String NEW = "\tSecretary\tRenew membership\tnew\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's NotificationManager, read after each poll to see what the service
     * posted.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));

    /**
     * Starts the service as the app does, the stand-in answering from these messages (null: it answers an error),
     * and returns what is posted within 3 s, then destroys the service.
     */
    private List<Notification> poll(String messages) throws Exception {
        Path file = folder.getRoot().toPath().resolve("messages.tsv");
        // With null the file is never written, so the server's read fails and it answers 500.
        if (messages != null) {
            Files.write(file, messages.getBytes(StandardCharsets.UTF_8));
        }
        HttpServer server = MedassocServer.start(0, file);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        // onCreate only records the startService intent, so the service is built from it and
        // started by hand.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // Waits at most 30 × 100 ms = 3 s and stops at the first posted notification. Each idle
        // runs the Volley callbacks that were delivered to the main looper, so tests that expect
        // nothing always wait the full 3 s.
        for (int i = 0; i < 30 && notifications.size() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Destroyed before the server stops so polling ends first.
        service.destroy();
        server.stop(0);
        return notifications.getAllNotifications();
    }

    /** Counts the executors' pools that have live threads, the service's pollers among them. */
    private static int pollers() {
        Set<String> pools = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Executors' default threads are named pool-N-thread-M. Cutting off "-thread-M" leaves
            // one key per pool, and since any pool in the JVM counts, callers compare against a
            // baseline.
            if (thread.getName().startsWith("pool-")) {
                pools.add(thread.getName().replaceAll("-thread-.*", ""));
            }
        }
        return pools.size();
    }

    @Test
    public void newMessagesPostOneNotificationThatOpensTheDashboard() throws Exception {
        SharedPrefManager.saveUsername(app, "R1");
        // The server counts R1's three lines, two of them new, and ignores R9's. It reports the
        // last match, Dr. Das with "CME workshop open", which is why the text below says 2 and the
        // subtext keeps the message's first 14 characters.
        List<Notification> posted = poll("R1\tSecretary\tWelcome\tread\nR1" + NEW + "R1\tDr. Das\tCME workshop open\tnew\nR9" + NEW);
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("MEDASSOC - New Message!", notification.extras.get(Notification.EXTRA_TITLE).toString());
        assertEquals("2 new messages! ", notification.extras.get(Notification.EXTRA_TEXT).toString());
        assertEquals("CME workshop o - Dr. Das", notification.extras.get(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(Notification.DEFAULT_ALL, notification.defaults);
        // The new count from the response is cached.
        assertEquals(2, SharedPrefManager.getNotifyCount(app));

        // Sending the PendingIntent makes Robolectric record the activity it starts.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(Constants.Is_FROM_SERVICE, false));
    }

    @Test
    public void cachedCountEqualToTheServersPostsNothing() throws Exception {
        SharedPrefManager.saveUsername(app, "R2");
        SharedPrefManager.saveNotifyCount(app, 1);
        // The server's new count of 1 equals the cached 1, so nothing is posted.
        assertTrue(poll("R2" + NEW).isEmpty());
    }

    @Test
    public void soundTurnedOffPostsWithoutDefaults() throws Exception {
        SharedPrefManager.saveUsername(app, "R3");
        SharedPrefManager.saveNotificationSoundStatus(app, false);
        // get(0) also fails the test if nothing was posted.
        assertEquals(0, poll("R3" + NEW).get(0).defaults);
    }

    @Test
    public void noUsernameSendsNoRequest() throws Exception {
        // had the empty registration number been asked for, its new message would be cached and posted
        assertTrue(poll(NEW).isEmpty());
        // -99 is what getNotifyCount gives here when no count was saved, so nothing was cached.
        assertEquals(-99, SharedPrefManager.getNotifyCount(app));
    }

    @Test
    public void countBackFromZeroToTheCachedOnePostsAgain() throws Exception {
        SharedPrefManager.saveUsername(app, "R5");
        SharedPrefManager.saveNotifyCount(app, 1);
        // The empty file gives new count 0, which posts nothing. The test then expects the count
        // of 1 to post again, so the zero answer must replace the cached 1.
        assertTrue(poll("").isEmpty());
        assertEquals(1, poll("R5" + NEW).size());
    }

    @Test
    public void startingTwiceRunsOnePollerThatStopsOnDestroy() throws Exception {
        // Baseline of live pools before this service starts, with no username or server set up.
        int idle = pollers();
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        service.startCommand(0, 1).startCommand(0, 2);
        Thread.sleep(500);
        // Two starts add exactly one pool.
        assertEquals(idle + 1, pollers());
        service.destroy();
        Thread.sleep(500);
        // After destroy the pool's threads are gone within 500 ms.
        assertEquals(idle, pollers());
    }

    @Test
    public void serverAnsweringAnErrorPostsNothing() throws Exception {
        SharedPrefManager.saveUsername(app, "R4");
        assertTrue(poll(null).isEmpty());
        // The error response leaves the count uncached.
        assertEquals(-99, SharedPrefManager.getNotifyCount(app));
    }

    @Test
    public void cancelNotificationRemovesThePostedOne() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // This JSON has no count object, so Gson leaves count null and only msgInfo is filled.
        service.showNotification(VolleyServiceCalls.getGsonParser().fromJson(
                "{\"msgInfo\":{\"message\":\"Hi\",\"name\":\"Secretary\"}}", NotifyResponse.class), 1);
        assertEquals(1, notifications.size());
        // Id 0 removes the one notification posted just above.
        service.cancelNotification(0);
        assertEquals(0, notifications.size());
    }
}
