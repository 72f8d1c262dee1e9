/*
 * Sends Google Analytics events to its own tracking ID, independently of AnalyticsTrackerOne,
 * because it keeps a separate singleton and Tracker. sendEvent gets the lazily created instance
 * and returns early below the ECLAIR API level. It then fills an EventBuilder and sends it; any
 * Exception or Error is printed, never thrown.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTrackerTwo {
	private static AnalyticsTrackerTwo instance = null;
	public static String trackingId = "UA-00000000-2";

	private Tracker tracker;
	private GoogleAnalytics analytics;

	private AnalyticsTrackerTwo() {

	}

	private boolean isSdkSupported() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR);
	}

	public static void sendEvent(Context context, String category, String action, String label, Long value) {
		AnalyticsTrackerTwo instance = getInstance();
		if (instance == null || !instance.isSdkSupported()) {
			return;
		}
		try {
			com.google.android.gms.analytics.HitBuilders.EventBuilder event = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
			event.setCategory(category);
			event.setAction(action);
			event.setLabel(label);
			if (value != null) {
				event.setValue(value);
			}
			instance.getTracker(context).send(event.build());
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public static void sendEventWithoutValue(Context context, String category, String action, String label) {
		sendEvent(context, category, action, label, null);
	}

	/**
	 * GoogleAnalytics is fetched with the application context on every call. The Tracker, however,
	 * is built only once, from whatever trackingId holds at that moment.
	 */
	private Tracker getTracker(Context context) {
		analytics = GoogleAnalytics.getInstance(context.getApplicationContext());

		if (null == tracker) {
			tracker = analytics.newTracker(trackingId);
		}
		return tracker;
	}

	private static AnalyticsTrackerTwo getInstance() {
		if (instance == null) {
			instance = new AnalyticsTrackerTwo();
		}
		return instance;
	}

}
