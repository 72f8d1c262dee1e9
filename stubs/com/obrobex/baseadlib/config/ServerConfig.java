// Stand-in for the ad library's server config (com.obrobex.baseadlib): answers empty, so the
// caller's defaults apply.
package com.obrobex.baseadlib.config;

import android.content.Context;

public class ServerConfig {

    public static String getConfigString(Context context) {
        return "";
    }
}
