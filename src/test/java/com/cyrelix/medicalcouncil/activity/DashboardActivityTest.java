/*
 * Checks under Robolectric which URL the dashboard's WebView loads, for a plain launch and for a
 * launch from the notification, and that launching starts NotificationService.
 */
package com.cyrelix.medicalcouncil.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cyrelix.medicalcouncil.manager.SharedPrefManager;
import com.cyrelix.medicalcouncil.service.NotificationService;
import com.cyrelix.medicalcouncil.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private static String shownUrl(DashboardActivity activity) {
        // The content view is the WebView that onCreate made, and its shadow records the last URL
        // passed to loadUrl.
        return shadowOf((WebView) shadowOf(activity).getContentView()).getLastLoadedUrl();
    }

    @Test
    public void launchShowsHomeAndStartsNotificationService() {
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        assertEquals(Constants.HOME_URL, shownUrl(activity));
        // Robolectric records started services instead of running them, so the next recorded
        // intent names the service that onCreate started.
        assertEquals(NotificationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void openedFromNotificationShowsTheUsersMessages() {
        // Saved before the activity is built because onCreate appends the username to the messages
        // URL.
        SharedPrefManager.saveUsername(RuntimeEnvironment.getApplication(), "TN1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .putExtra(Constants.Is_FROM_SERVICE, true);
        // Building with this intent makes getIntent carry the extra, and setup runs the lifecycle
        // through onCreate.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        assertEquals(Constants.NOTIFICATION_URL + "TN1001", shownUrl(activity));
    }
}
