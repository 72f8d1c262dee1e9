/*
 * Sends Google Analytics event hits through one tracker that is created on the first send and then
 * shared by every later call. Set the tracking id before the first send, because the tracker is
 * built once from whatever id is stored at that moment. Any exception or error thrown while
 * building or sending a hit is printed and swallowed, so it never reaches the caller.
 */
package com.cylalor.exerciseanalytics_lib;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class EventTracker {

    /**
     * Static, so it is shared by all callers; it is read only when the tracker is first created in
     * getTracker.
     */
    private static String trackingId = null;
    private static EventTracker instance = null;

    private GoogleAnalytics gaInstance;

    private Tracker tracker;

    private EventTracker() {

    }

    public static void track(Context context, String category, String action, String label, Long value) {
        EventTracker tracker = getInstance();
        if (tracker != null) {
            try {
                HitBuilders.EventBuilder events = new HitBuilders.EventBuilder();
                events.setCategory(category);
                events.setAction(action);
                events.setLabel(label);
                // The category, action and label set above are all that the built hit carries.
                tracker.getTracker(context).send(events.build());
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error ex) {
                // Errors are also caught, so a failure inside the analytics library cannot take
                // down the calling screen.
                ex.printStackTrace();
            }
        }
    }

    public static void trackWithoutValue(Context context, String category, String action, String label) {
        track(context, category, action, label, null);
    }

    private Tracker getTracker(Context context) {
        // The application context is passed rather than the caller's context, so the analytics
        // singleton does not hold on to an activity.
        gaInstance = GoogleAnalytics.getInstance(context.getApplicationContext());
        if (tracker == null) {
            // The tracker is created only once; a later setTrackingId call does not change the id
            // it sends to.
            tracker = gaInstance.newTracker(trackingId);
        }
        return tracker;
    }

    private static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public static void setTrackingId(String trackingId) {
        EventTracker.trackingId = trackingId;
    }
}
