package com.zj.ui.resultpage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences for showing the BMI.
 */
public class BmiPreferences {

    /**
     * Stored in the "SevenMins" preferences file with mode 0 (private).
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("SevenMins", 0);
    }

    public static boolean isBmiShown(Context context) {
        // Defaults to shown until a value is stored.
        return getPrefs(context).getBoolean("show_bmi", true);
    }

    public static void setBmiShown(Context context, boolean shown) {
        getPrefs(context).edit()
                .putBoolean("show_bmi", shown)
                .apply();
    }

}
