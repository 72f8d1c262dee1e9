/*
 * Sends screen views, category/action/label events and exception reports to Firebase Analytics,
 * all gated by one static on/off flag. Each logging method first calls getInstance, which on its
 * first call creates the singleton and loads the flag from the "enable_ga" preference (default
 * true). disableGa clears the flag and persists false, so later launches also stay off. Each
 * Firebase call sits in a try that catches both Exception and Error and only prints them, so an
 * analytics failure never reaches the caller.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
	private static AnalyticsLogger instance = null;

	/**
	 * Read from preferences only when the singleton is first created; after that only disableGa
	 * changes it.
	 */
	private static boolean enabled = true;

	private AnalyticsLogger() {

	}

	private boolean isEnabled() {
		return enabled;
	}

	public static void logViewItem(Context context, String item) {
		AnalyticsLogger instance = getInstance(context);
		if (instance == null || !instance.isEnabled()) {
			return;
		}
		try {
			Bundle params = new Bundle();
			params.putString("item_category", "screen");
			params.putString("item_name", item);

			FirebaseAnalytics.getInstance(context).logEvent("view_item", params);
	} catch (Exception ex) {
		ex.printStackTrace();
	} catch (Error e) {
		e.printStackTrace();
	}
	}

	/**
	 * The "value" key is added only for a non-null value, so the four-argument overload sends
	 * events with no value at all.
	 */
	public static void logEvent(Context context, String category, String action, String label, Long value) {
		AnalyticsLogger instance = getInstance(context);
		if (instance == null || !instance.isEnabled()) {
			return;
		}
		try {
			Bundle params = new Bundle();
			params.putString("category", category);
			params.putString("action", action);
			params.putString("label", label);
			if (value != null) {
				params.putLong("value", value);
			}
			FirebaseAnalytics.getInstance(context).logEvent("ga_event", params);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public static void logEvent(Context context, String category, String action, String label) {
		logEvent(context, category, action, label, null);
	}

	/**
	 * Only the Firebase event honors the enabled flag; the EventLogger entry and the logcat line
	 * are still written after disableGa.
	 */
	public static void logEventWithDebugLog(Context context, String category, String action, String label) {
		logEvent(context, category, action, label, null);
		EventLogger.log(context, category +"-" + action +"-" + label);
		Log.e("--ad_log--", category +"-" + action +"-" + label);
	}

	public static void logException(Context context, String text, Throwable throwable, boolean fatal) {
		AnalyticsLogger instance = getInstance(context);
		if (instance == null || !instance.isEnabled()) {
			return;
		}
		try {
			Bundle params = new Bundle();
			// A null throwable makes getMessage throw inside the try; that exception is caught and
			// printed, and no event is sent.
			params.putString("description", text + ":" + throwable.getMessage());
			params.putBoolean("fatal", fatal);
			FirebaseAnalytics.getInstance(context).logEvent("ga_exception", params);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	private static AnalyticsLogger getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsLogger();
			enabled = Prefs.getBoolean(context, "enable_ga", true);
		}
		return instance;
	}

	public static void disableGa(Context context) {
		enabled = false;
		Prefs.putBoolean(context, "enable_ga", false);
	}

	/**
	 * The two known card prefixes are replaced by short names, matched ignoring case. For example,
	 * prefix "admob native card", event "click" and id "7" become the action "Admob_click_7". Any
	 * other prefix passes through unchanged.
	 */
	public static void logNativeAdEvent(Context context, String prefix, String event, String id, String detail) {
		if (prefix.equalsIgnoreCase("Fan Native Card")) {
			prefix = "Fan";
		} else if (prefix.equalsIgnoreCase("Admob Native Card")) {
			prefix = "Admob";
		}
		logEventWithDebugLog(context, "广告统计", prefix + "_" + event + "_" + id, detail);
	}
}
