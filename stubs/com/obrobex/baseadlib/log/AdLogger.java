// Stand-in for the ad library's logger (com.obrobex.baseadlib): accepts calls and does nothing else.
package com.obrobex.baseadlib.log;

import android.content.Context;

public class AdLogger {

    private static final AdLogger instance = new AdLogger();

    public static AdLogger getInstance() {
        return instance;
    }

    public void log(Context context, String message) {
    }
}
