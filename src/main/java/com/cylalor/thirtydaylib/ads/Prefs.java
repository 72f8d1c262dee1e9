package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's preferences. Every accessor uses the app's "thirtyDayFit" file, the one
 * zalledex...utils.AppPrefs uses, so a key written under one name is read under any other.
 */
public class Prefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("thirtyDayFit", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    // The same calls under the names other callers use.
    public static int readInt(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /**
     * A user is new until the first exercise is done (DoActionFragment sets "has_do_exercise").
     */
    public static boolean isNewUser(Context context) {
        return !getBoolean(context, "has_do_exercise", false);
    }

    /**
     * The coach's voice tips, on unless turned off ("enable_coach_tip", reset to true in settings).
     */
    public static boolean isVoiceEnabled(Context context) {
        return getBoolean(context, "enable_coach_tip", true);
    }

    /**
     * The weight used when no record fits: the last weight the user entered, 0 when none.
     */
    public static double getDefaultWeight(Context context) {
        return getPrefs(context).getFloat("last_input_weight", 0);
    }

    // State of the workout in progress: its elapsed time, saved state and action index.
    public static void setTotalTime(Context context, long timeMs) {
        putLong(context, "current_total_time", timeMs);
    }

    public static void clearCurrentState(Context context) {
        getPrefs(context).edit().remove("current_state").apply();
    }

    public static void setCurrentIndex(Context context, int index) {
        putInt(context, "current_index", index);
    }
}
