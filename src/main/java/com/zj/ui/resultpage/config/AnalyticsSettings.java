package com.zj.ui.resultpage.config;

import android.content.Context;

import com.cylalor.thirtydaylib.ads.Prefs;

/**
 * Whether the user allows analytics: the "enable_ga" flag that AnalyticsLogger keeps.
 */
public class AnalyticsSettings {

    public static boolean isAnalyticsEnabled(Context context) {
        return Prefs.getBoolean(context, "enable_ga", true);
    }
}
