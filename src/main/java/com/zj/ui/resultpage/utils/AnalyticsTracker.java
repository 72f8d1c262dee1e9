package com.zj.ui.resultpage.utils;

import android.util.Log;

/**
 * Records UI and lifecycle breadcrumbs of the result page. It takes no Context, so the events go
 * to the log.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void trackEvent(String event) {
        Log.i("AnalyticsTracker", event);
    }
}
