// Stand-in for the ad library com.obrobex.baseadlib (not served by any registry): keeps the config it is given.
package com.obrobex.baseadlib;

import android.content.Context;

public class AdManager {

    private static Config config;

    public static void init(Context context, Config config) {
        AdManager.config = config;
    }

    public static class Config {
        public String serverUrl;
        public String logPath;
        public boolean testMode;
        public boolean storageGranted;
    }
}
