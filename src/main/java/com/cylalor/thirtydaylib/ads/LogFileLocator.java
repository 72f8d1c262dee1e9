package com.cylalor.thirtydaylib.ads;

import android.content.Context;

import java.io.File;

/**
 * The app's log folder on external storage (it holds crash.log, which feedback mails attach).
 */
public class LogFileLocator {

    public static String getLogDir(Context context) {
        File dir = context.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
