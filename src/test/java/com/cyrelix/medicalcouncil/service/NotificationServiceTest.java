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
import java.util.List;

import medassoc.MedassocServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Each test saves its own registration number: a poll left running by an earlier one gets no new messages.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private static final String NEW = "\tSecretary\tRenew membership\tnew\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));

    /**
     * Starts the service as the app does, the stand-in answering from these messages (null: it answers an error),
     * and returns what is posted within 3 s.
     */
    private List<Notification> poll(String messages, boolean reachable) throws Exception {
        Path file = folder.getRoot().toPath().resolve("messages.tsv");
        if (messages != null) {
            Files.write(file, messages.getBytes(StandardCharsets.UTF_8));
        }
        HttpServer server = MedassocServer.start(0, file);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        if (!reachable) {
            server.stop(0);
        }
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        Robolectric.buildService(NotificationService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
        for (int i = 0; i < 30 && notifications.size() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        return notifications.getAllNotifications();
    }

    @Test
    public void newMessagesPostOneNotificationThatOpensTheDashboard() throws Exception {
        SharedPrefManager.saveUsername(app, "R1");
        List<Notification> posted = poll("R1\tSecretary\tWelcome\tread\nR1" + NEW + "R1\tDr. Das\tCME workshop open\tnew\nR9" + NEW, true);
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("MEDASSOC - New Message!", notification.extras.get(Notification.EXTRA_TITLE).toString());
        assertEquals("2 new messages! ", notification.extras.get(Notification.EXTRA_TEXT).toString());
        assertEquals("CME workshop o - Dr. Das", notification.extras.get(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(Notification.DEFAULT_ALL, notification.defaults);
        assertEquals(2, SharedPrefManager.getNotifyCount(app));

        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(Constants.Is_FROM_SERVICE, false));
    }

    @Test
    public void cachedCountEqualToTheServersPostsNothing() throws Exception {
        SharedPrefManager.saveUsername(app, "R2");
        SharedPrefManager.saveNotifyCount(app, 1);
        assertTrue(poll("R2" + NEW, true).isEmpty());
    }

    @Test
    public void soundTurnedOffPostsWithoutDefaults() throws Exception {
        SharedPrefManager.saveUsername(app, "R3");
        SharedPrefManager.saveNotificationSoundStatus(app, false);
        assertEquals(0, poll("R3" + NEW, true).get(0).defaults);
    }

    @Test
    public void noUsernameSendsNoRequest() throws Exception {
        // had the empty registration number been asked for, its new message would be cached and posted
        assertTrue(poll(NEW, true).isEmpty());
        assertEquals(-99, SharedPrefManager.getNotifyCount(app));
    }

    @Test
    public void serverAnsweringAnErrorOrUnreachablePostsNothing() throws Exception {
        SharedPrefManager.saveUsername(app, "R4");
        assertTrue(poll(null, true).isEmpty());
        assertTrue(poll("R4" + NEW, false).isEmpty());
        assertEquals(-99, SharedPrefManager.getNotifyCount(app));
    }

    @Test
    public void cancelNotificationRemovesThePostedOne() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.showNotification(VolleyServiceCalls.getGsonParser().fromJson(
                "{\"msgInfo\":{\"message\":\"Hi\",\"name\":\"Secretary\"}}", NotifyResponse.class), 1);
        assertEquals(1, notifications.size());
        service.cancelNotification(0);
        assertEquals(0, notifications.size());
    }
}
