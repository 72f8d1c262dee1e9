// Small working replacement of the outside library com.zj.lib.tts, written from the app's calls.
package com.zj.lib.tts;

import android.app.Activity;
import android.content.Context;

/** The voice-data check under the name the start screen uses; it shares TtsChecker's one check. */
public class TtsDataChecker extends TtsChecker {
    private static TtsDataChecker instance;

    public static synchronized TtsDataChecker getInstance(Context context) {
        if (instance == null) {
            instance = new TtsDataChecker();
        }
        return instance;
    }

    public void checkTtsData(Activity activity) {
        checkEngine(activity);
    }
}
