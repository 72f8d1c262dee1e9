// Small working replacement of the outside library com.zj.lib.tts, written from the app's calls.
package com.zj.lib.tts;

/** One text to speak, with the kind the caller gives it (0 when none is given). */
public class SpeechItem {
    public String text;
    public int type;

    public SpeechItem(String text) {
        this(text, 0);
    }

    public SpeechItem(String text, int type) {
        this.text = text;
        this.type = type;
    }
}
