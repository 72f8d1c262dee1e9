/*
 * Reads and writes one flag, "show_bmi", in the private "SevenMins" preferences file. The flag is
 * true until it is explicitly set to false.
 */
package com.zj.ui.resultpage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences for showing the BMI.
 */
public class BmiPreferences {

    /**
     * Stored in the private "SevenMins" preferences file.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("SevenMins", Context.MODE_PRIVATE);
    }

    public static boolean isBmiShown(Context context) {
        // The default is true, so the BMI shows on first use.
        return getPrefs(context).getBoolean("show_bmi", true);
    }

    public static void setBmiShown(Context context, boolean shown) {
        // apply updates the in-memory value at once and writes to disk in the background.
        getPrefs(context).edit()
                .putBoolean("show_bmi", shown)
                .apply();
    }

}
