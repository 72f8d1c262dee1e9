/*
 * Sends category/action/label events through the Google Analytics SDK to the ID held in
 * trackingId. sendEvent lazily creates a singleton, returns early below the ECLAIR API level, then
 * builds an EventBuilder hit and sends it. getTracker builds the Tracker on first use and reuses
 * it afterwards, so changing trackingId after the first event does not redirect later hits. Any
 * Exception or Error while sending is printed and swallowed.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.os.Build;

public class AnalyticsTrackerOne {
	private static AnalyticsTrackerOne instance = null;
	public static String trackingId = "UA-00000000-1";

	private com.google.android.gms.analytics.Tracker tracker;
	private com.google.android.gms.analytics.GoogleAnalytics analytics;

	private AnalyticsTrackerOne() {

	}

	private boolean isSdkSupported() {
		return (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR);
	}

	public static void sendEvent(Context context, String category, String action, String label, Long value) {
		AnalyticsTrackerOne instance = getInstance();
		if (instance == null || !instance.isSdkSupported()) {
			return;
		}
		try {
			com.google.android.gms.analytics.HitBuilders.EventBuilder event = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
			event.setCategory(category);
			event.setAction(action);
			event.setLabel(label);
			// Without a value the hit carries no value field; sendEventWithoutValue relies on
			// this.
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

	private com.google.android.gms.analytics.Tracker getTracker(Context context) {
		analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context.getApplicationContext());

		if (null == tracker) {
			tracker = analytics.newTracker(trackingId);
		}
		return tracker;
	}

	private static AnalyticsTrackerOne getInstance() {
		if (instance == null) {
			instance = new AnalyticsTrackerOne();
		}
		return instance;
	}

}
