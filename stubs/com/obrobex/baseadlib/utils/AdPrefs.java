// Stand-in for the ad library's preferences (com.obrobex.baseadlib): its own preference file, and
// no remote config (empty).
package com.obrobex.baseadlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);
    }

    public static String getRemoteConfig(Context context) {
        return "";
    }
}
