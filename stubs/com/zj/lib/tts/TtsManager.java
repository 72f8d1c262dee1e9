// Small working replacement of the outside library com.zj.lib.tts, written from the app's calls.
package com.zj.lib.tts;

import android.content.Context;
import android.content.SharedPreferences;

import com.zj.lib.tts.callback.TtsInitListener;
import com.zj.lib.tts.listener.SpeechCallback;
import com.zj.lib.tts.provider.TtsTextProvider;

import java.util.Locale;

/** The app's way in: starts the engine, speaks texts, keeps the mute and enabled switches. */
public class TtsManager {
    /** The app's preferences file, where SettingActivity reads the engine name back. */
    static final String PREFS_NAME = "thirtyDayFit";
    private static final String KEY_MUTE = "tts_mute";
    private static final String KEY_ENABLED = "tts_enabled";
    private static TtsManager instance;

    public static synchronized TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Starts the engine with the texts and locale of an earlier init. */
    public void init(Context context, TtsInitListener listener) {
        TtsEngine.getInstance().whenReady(context, listener);
    }

    public void init(Context context, TtsTextProvider provider, Locale locale, String name, Class<?> settingsClass, String extra) {
        init(context, provider, locale, name, settingsClass, extra, null);
    }

    /**
     * Starts the engine for the app's texts in the given locale; the listener hears once it is
     * ready. name and settingsClass name the app to the library; this replacement needs neither.
     */
    public void init(Context context, TtsTextProvider provider, Locale locale, String name, Class<?> settingsClass, String extra, TtsInitListener listener) {
        TtsEngine engine = TtsEngine.getInstance();
        engine.setTtsProvider(provider);
        engine.locale = locale;
        if (listener != null) {
            engine.whenReady(context, listener);
        } else {
            engine.init(context, false);
        }
    }

    public static void setMute(Context context, boolean mute) {
        prefs(context).edit().putBoolean(KEY_MUTE, mute).apply();
    }

    /** True when the device has a speech engine, so the voice can be switched on. */
    public boolean shouldEnable(Context context) {
        return !TtsController.engines(context).isEmpty();
    }

    public void setEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public void speak(Context context, String text, boolean interrupt) {
        speakWithCallback(context, text, interrupt, null);
    }

    public void speakWithCallback(Context context, String text, boolean interrupt, SpeechCallback callback) {
        speakItem(context, new SpeechItem(text), interrupt, callback, true);
    }

    /**
     * Speaks the item once the engine is ready; when muted or switched off nothing is said and the
     * callback hears at once. The last flag is passed by the app; this replacement has no use for it.
     */
    public void speakItem(Context context, final SpeechItem item, final boolean interrupt, final SpeechCallback callback, boolean flag) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_MUTE, false) || !prefs.getBoolean(KEY_ENABLED, true)) {
            if (callback != null) {
                callback.onSpeakFinished(item.text);
            }
            return;
        }
        final TtsEngine engine = TtsEngine.getInstance();
        engine.whenReady(context, new TtsInitListener() {
            @Override
            public void onInit() {
                engine.speak(item.text, interrupt, callback);
            }
        });
    }

    public boolean isSpeaking(Context context) {
        return TtsEngine.getInstance().isSpeaking();
    }

    /** Releases the engine and forgets the chosen engine and voice language. */
    public void reset(Context context) {
        shutdown(context);
        TtsController.clearChoices(context);
    }

    /** Releases the engine; the next init or speak starts it again. */
    public void shutdown(Context context) {
        TtsEngine.getInstance().shutdown();
    }
}
