// Small working replacement of the outside library com.zj.lib.tts, written from the app's calls.
package com.zj.lib.tts.provider;

import android.content.Context;
import android.content.res.Resources;

import com.zj.lib.tts.SpeechItem;

import java.util.ArrayList;

/** The app's texts that the speech engine says (a short test list when isTest). */
public interface TtsTextProvider {
    ArrayList<SpeechItem> getDefaultTexts(Context context, boolean isTest, Resources res);
}
