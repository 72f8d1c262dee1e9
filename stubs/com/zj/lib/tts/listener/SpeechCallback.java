// Small working replacement of the outside library com.zj.lib.tts, written from the app's calls.
package com.zj.lib.tts.listener;

/** Told, on the main thread, when a queued text has been spoken (with that text). */
public interface SpeechCallback {
    void onSpeakFinished(String text);
}
