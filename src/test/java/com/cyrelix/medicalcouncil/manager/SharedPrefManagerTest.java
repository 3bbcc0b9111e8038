package com.cyrelix.medicalcouncil.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefManagerTest {

    @Test
    public void defaultsHoldAndSavedValuesReadBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("", SharedPrefManager.getUsername(ctx));
        assertTrue(SharedPrefManager.getNotificationStatus(ctx));
        assertTrue(SharedPrefManager.getNotificationSoundStatus(ctx));
        assertEquals(-99, SharedPrefManager.getNotifyCount(ctx));
        assertFalse(SharedPrefManager.getRunOnce(ctx));

        SharedPrefManager.saveUsername(ctx, "TN1001");
        SharedPrefManager.saveNotificationStatus(ctx, false);
        SharedPrefManager.saveNotificationSoundStatus(ctx, false);
        SharedPrefManager.saveNotifyCount(ctx, 3);
        SharedPrefManager.saveRunOnce(ctx, true);
        assertEquals("TN1001", SharedPrefManager.getUsername(ctx));
        assertFalse(SharedPrefManager.getNotificationStatus(ctx));
        assertFalse(SharedPrefManager.getNotificationSoundStatus(ctx));
        assertEquals(3, SharedPrefManager.getNotifyCount(ctx));
        assertTrue(SharedPrefManager.getRunOnce(ctx));
    }
}
