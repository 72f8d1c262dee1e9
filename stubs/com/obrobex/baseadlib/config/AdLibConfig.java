// Stand-in for the ad library's settings (com.obrobex.baseadlib): no remote config (empty), and a
// cache folder in the app's cache dir.
package com.obrobex.baseadlib.config;

import android.content.Context;

import java.io.File;

public class AdLibConfig {

    public static String getRemoteConfig(Context context) {
        return "";
    }

    public static String getCacheDirPath(Context context) {
        File dir = new File(context.getCacheDir(), "ad_cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
