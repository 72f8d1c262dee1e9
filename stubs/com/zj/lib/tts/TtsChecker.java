// Small working replacement of the outside library com.zj.lib.tts, written from the app's calls.
package com.zj.lib.tts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

/**
 * Checks once per process that the engine has its voice data (result on request code 2) and
 * offers to install it when missing.
 */
public class TtsChecker {
    private static TtsChecker instance;
    private static boolean checked;
    private static boolean installOffered;

    public static synchronized TtsChecker getInstance(Context context) {
        if (instance == null) {
            instance = new TtsChecker();
        }
        return instance;
    }

    public void checkEngine(Activity activity) {
        if (checked || !TtsManager.getInstance().shouldEnable(activity)) {
            return;
        }
        checked = true;
        try {
            activity.startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** True when the voice data is there; else offers the install screen (once). */
    public boolean onActivityResult(Activity activity, int resultCode, Intent data) {
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            return true;
        }
        if (!installOffered) {
            installOffered = true;
            TtsController.installTtsData(activity);
        }
        return false;
    }

    /** Back on screen: an engine chosen in the settings that is gone now is forgotten. */
    public static void updateState(Context context) {
        String engine = TtsController.getEnginePackage(context);
        if (!TextUtils.isEmpty(engine) && !TtsController.engines(context).containsKey(engine)) {
            TtsManager.getInstance().reset(context);
        }
    }
}
