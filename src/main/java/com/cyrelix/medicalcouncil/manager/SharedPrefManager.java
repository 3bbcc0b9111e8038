/*
 * Reads and writes a handful of app settings in one private SharedPreferences file named Prefs,
 * through static get and save pairs that each take a Context. Every call locks the shared syncObj,
 * so reads and writes from the polling service and the UI are serialized within this process.
 * Every save uses commit, which writes to disk before returning. Each getter supplies its own
 * default for a missing key, and NotificationService relies on the count default as a marker that
 * no count was ever saved.
 */
package com.cyrelix.medicalcouncil.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrelix.medicalcouncil.utils.Constants;

/**
 * SharedPreferenceManager stores the app's settings and cached values in shared preference
 */
public class SharedPrefManager {
    public static final String PREFERENCE_FILENAME = "Prefs";
    /**
     * Single lock shared by all getters and savers; a method added without it would not be
     * serialized against the others.
     */
    private static final Object syncObj = new Object();

    /**
     * Literal key strings stored in the file; changing one makes previously saved values
     * unreachable under the new key.
     */
    public interface Keys {
        String RUN_ONCE = "MedicalCouncil";
        String USERNAME = "Username";
        String IS_NOTIFICATION_ENABLED = "notification_enable";
        String IS_NOTIFICATION_SOUND_ENABLED = "notification_sound_enable";
        String NOTIFICATION_COUNT = "Count";
    }



    public static boolean getRunOnce(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILENAME, ctx.MODE_PRIVATE);
            return prefs.getBoolean(Keys.RUN_ONCE, false);
        }
    }

    public static void saveRunOnce(Context ctx, boolean value) {
        synchronized (syncObj) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILENAME, ctx.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean(Keys.RUN_ONCE, value);
            e.commit();
        }
    }
    public static String getUsername(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILENAME, ctx.MODE_PRIVATE);
            // A missing username comes back as the empty string, which NotificationService treats
            // as a reason to skip polling.
            return prefs.getString(Keys.USERNAME, Constants.EMPTY);
        }
    }

    public static void saveUsername(Context ctx, String value) {
        synchronized (syncObj) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILENAME, ctx.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(Keys.USERNAME, value);
            e.commit();
        }
    }

    /**
     * Notifications and their sound both default to enabled until a false value is saved.
     */
    public static boolean getNotificationStatus(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILENAME, ctx.MODE_PRIVATE);
            return prefs.getBoolean(Keys.IS_NOTIFICATION_ENABLED, true);
        }
    }
    public static void saveNotificationStatus(Context ctx, boolean value) {
        synchronized (syncObj) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILENAME, ctx.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean(Keys.IS_NOTIFICATION_ENABLED, value);
            e.commit();
        }
    }

    public static boolean getNotificationSoundStatus(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILENAME, ctx.MODE_PRIVATE);
            return prefs.getBoolean(Keys.IS_NOTIFICATION_SOUND_ENABLED, true);
        }
    }

    public static void saveNotificationSoundStatus(Context ctx, boolean value) {
        synchronized (syncObj) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILENAME, ctx.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean(Keys.IS_NOTIFICATION_SOUND_ENABLED, value);
            e.commit();
        }
    }

    public static int getNotifyCount(Context ctx) {
        synchronized (syncObj) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILENAME, ctx.MODE_PRIVATE);
            // Returns -99 when no count was ever saved; NotificationService checks for exactly
            // this value to detect its first poll, so a real count stored as -99 would be read as
            // never saved.
            return prefs.getInt(Keys.NOTIFICATION_COUNT, -99);
        }
    }
    public static void saveNotifyCount(Context ctx, int value) {
        synchronized (syncObj) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILENAME, ctx.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putInt(Keys.NOTIFICATION_COUNT, value);
            e.commit();
        }
    }
}
