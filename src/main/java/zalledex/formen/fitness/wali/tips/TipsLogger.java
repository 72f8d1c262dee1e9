/*
 * Writes debug lines tagged with the calling file, method and line number, splitting long messages
 * into 4000-character pieces. isEnabled returns false, so log writes nothing.
 */
package zalledex.formen.fitness.wali.tips;

import android.util.Log;

public class TipsLogger {
    /**
     * Caller details live in static fields shared by every call, and captureCaller overwrites them
     * before each message.
     */
    private static int lineNumber;
    private static String methodName;
    private static String tag;

    public static void log(String message) {
        if (isEnabled()) {
            captureCaller(new Throwable().getStackTrace());
            if (message.length() > 4000) {
                // A 9000-character message goes out as pieces 0-4000, 4000-8000 and 8000-9000,
                // each prefixed with the caller details.
                for (int i = 0; i < message.length(); i += 4000) {
                    if (i + 4000 < message.length()) {
                        Log.i(tag, "tipslog " + formatMessage(message.substring(i, i + 4000)));
                    } else {
                        Log.i(tag, "tipslog " + formatMessage(message.substring(i, message.length())));
                    }
                }
            } else
                Log.i(tag, "tipslog " + formatMessage(message));
        }
    }

    private static boolean isEnabled() {
        return false;
    }

    private static String formatMessage(String log) {
        return methodName + "(" + tag + ":" + lineNumber + ")" + log;
    }

    private static void captureCaller(StackTraceElement[] traces) {
        // Index 0 is log itself, where the Throwable was created, so index 1 is the code that
        // called log.
        tag = traces[1].getFileName();
        methodName = traces[1].getMethodName();
        lineNumber = traces[1].getLineNumber();
    }
}
