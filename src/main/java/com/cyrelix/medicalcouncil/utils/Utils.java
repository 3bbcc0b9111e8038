/*
 * Tells whether the device has a connected active network.
 */
package com.cyrelix.medicalcouncil.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Common helper methods
 */
public class Utils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, so that case returns
        // false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
