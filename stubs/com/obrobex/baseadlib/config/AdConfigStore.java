// Stand-in for the ad library's stored ad-order config (com.obrobex.baseadlib): there is no remote
// config here, so each answers empty and the caller's default order applies.
package com.obrobex.baseadlib.config;

import android.content.Context;

public class AdConfigStore {

    public static String getPrimaryConfig(Context context) {
        return "";
    }

    public static String getSecondaryConfig(Context context) {
        return "";
    }

    public static String getInterstitialConfig(Context context) {
        return "";
    }
}
