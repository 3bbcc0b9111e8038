package com.cyrelix.medicalcouncil.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyrelix.medicalcouncil.manager.SharedPrefManager;
import com.cyrelix.medicalcouncil.service.NotificationService;
import com.cyrelix.medicalcouncil.utils.Constants;

/**
 * Dashboard shows the association's site, or the user's messages when opened from the notification,
 * and starts the notification service
 */
public class DashboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A missing extra reads as false, so a normal launch shows HOME_URL.
        if (getIntent().getBooleanExtra(Constants.Is_FROM_SERVICE, false)) {
            webView.loadUrl(Constants.NOTIFICATION_URL + SharedPrefManager.getUsername(this));
        } else {
            webView.loadUrl(Constants.HOME_URL);
        }
        // This runs on every create. Starting a service that is already running gives it another
        // onStartCommand, not a second instance.
        startService(new Intent(this, NotificationService.class));
    }
}
