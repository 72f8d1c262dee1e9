/*
 * Sends about one in a hundred analytics events to Google Analytics and adds " (1/100)" to the
 * category, so reported counts are sampled. A sampled event is sent only when AnalyticsSettings
 * reports that analytics is enabled and a non-empty tracking id is set. The tracker is created on
 * the first send and then reused. Exceptions and errors are printed and swallowed.
 */
package com.zj.ui.resultpage.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zj.ui.resultpage.config.AnalyticsSettings;

import java.util.Random;

/**
 * 采样追踪
 */
public class SamplingTracker {

    private static String trackingId = null;
    private static SamplingTracker instance = null;

    private GoogleAnalytics gaInstance;
    private Tracker tracker;

    private SamplingTracker() {

    }

    private boolean isEnabled(Context context) {
        // Checked on every call, so events sent before setTrackingId are dropped, and sending
        // starts once an id is set.
        return AnalyticsSettings.isAnalyticsEnabled(context) && !TextUtils.isEmpty(trackingId);
    }

    public static void track(Context context, String category, String action, String label, Long value) {
        // 1%的采样
        Random random = new Random();
        // nextInt(100) returns a value from 0 to 99, so only 0 passes, a 1-in-100 chance per call.
        if (random.nextInt(100) == 0) {
            SamplingTracker tracker = getInstance();
            if (tracker != null && tracker.isEnabled(context)) {
                try {
                    HitBuilders.EventBuilder events = new HitBuilders.EventBuilder();
                    // The suffix marks sampled data; for example, the category "Home" is sent as
                    // "Home (1/100)".
                    events.setCategory(category + " (1/100)");
                    events.setAction(action);
                    events.setLabel(label);
                    tracker.getTracker(context).send(events.build());
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void trackWithoutValue(Context context, String category, String action, String label) {
        track(context, category, action, label, null);
    }

    private Tracker getTracker(Context context) {
        gaInstance = GoogleAnalytics.getInstance(context.getApplicationContext());
        if (tracker == null) {
            // Built once from the id current at the first sampled send; later id changes are not
            // applied.
            tracker = gaInstance.newTracker(trackingId);
        }
        return tracker;
    }

    private static SamplingTracker getInstance() {
        if (instance == null) {
            instance = new SamplingTracker();
        }
        return instance;
    }

    public static void setTrackingId(String trackingId) {
        SamplingTracker.trackingId = trackingId;
    }
}
