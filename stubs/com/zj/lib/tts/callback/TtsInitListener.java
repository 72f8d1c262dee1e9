// Small working replacement of the outside library com.zj.lib.tts, written from the app's calls.
package com.zj.lib.tts.callback;

/** Told once when the speech engine is ready to speak. */
public interface TtsInitListener {
    void onInit();
}
