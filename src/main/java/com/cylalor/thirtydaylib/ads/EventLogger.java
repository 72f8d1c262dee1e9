/*
 * Every event goes to logcat under one tag. reportException also appends a timestamped header and
 * the stack trace to crash.log when it gets a context. The static methods need no instance, and
 * getInstance lazily creates one shared object. reportException is synchronized on the class, so
 * two reports cannot write to the file at the same time.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Debug events go to logcat; exceptions are also appended to crash.log in the log folder.
 * log is static, and also reached through getInstance(); the context may be null.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";
    private static EventLogger instance;

    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public static void log(Context context, String message) {
        // String.valueOf turns a null message into the text "null" rather than passing null on.
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Context context, Throwable throwable, boolean fatal) {
        // With an empty extra, the logcat line is just "fatal: " or nothing before the trace.
        reportException(context, throwable, fatal, "");
    }

    public static synchronized void reportException(Context context, Throwable throwable, boolean fatal, String extra) {
        Log.e(TAG, (fatal ? "fatal: " : "") + extra, throwable);
        // Without a context the log folder cannot be located, so the report reaches logcat only.
        if (context == null) {
            return;
        }
        PrintWriter writer = null;
        try {
            // The true flag opens the file for appending, so earlier reports stay in it.
            writer = new PrintWriter(new FileWriter(LogFileLocator.getLogDir(context) + "/crash.log", true));
            writer.println(new Date() + (fatal ? " fatal " : " ") + extra);
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
