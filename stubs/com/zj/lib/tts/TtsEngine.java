// Small working replacement of the outside library com.zj.lib.tts, written from the app's calls.
package com.zj.lib.tts;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.zj.lib.tts.callback.TtsInitListener;
import com.zj.lib.tts.listener.SpeechCallback;
import com.zj.lib.tts.provider.TtsTextProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Holds the one android.speech.tts.TextToSpeech of the process and speaks through it. */
public class TtsEngine {
    private static TtsEngine instance;

    public boolean debug;
    Locale locale;
    private TtsTextProvider provider;
    private Context context;
    private TextToSpeech tts;
    private boolean initDone;
    private boolean ready;
    private int nextId;
    private int session;
    private final List<TtsInitListener> waiting = new ArrayList<>();
    private final HashMap<String, String> texts = new HashMap<>();
    private final HashMap<String, SpeechCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TtsEngine getInstance() {
        if (instance == null) {
            instance = new TtsEngine();
        }
        return instance;
    }

    /** The app's texts; this replacement speaks live, so it only keeps them. */
    public void setTtsProvider(TtsTextProvider provider) {
        this.provider = provider;
    }

    /**
     * Starts the engine chosen in the settings (or the device's default) unless it runs already.
     * isTest asks for the provider's test texts, which this replacement does not synthesise.
     */
    public void init(Context context, boolean isTest) {
        if (tts != null) {
            return;
        }
        this.context = context.getApplicationContext();
        String engine = TtsController.getEnginePackage(context);
        final int started = ++session;
        tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // An engine shut down before it finished starting is ignored.
                if (started == session) {
                    onEngineInit(status);
                }
            }
        }, TextUtils.isEmpty(engine) ? null : engine);
    }

    /** Calls the listener once the engine has finished starting (at once if it has). */
    void whenReady(Context context, TtsInitListener listener) {
        if (initDone) {
            listener.onInit();
            return;
        }
        waiting.add(listener);
        init(context, false);
    }

    private void onEngineInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        initDone = true;
        if (debug) {
            Log.d("TtsEngine", "init status " + status);
        }
        if (ready) {
            applyLanguage();
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    finished(utteranceId);
                }

                @Override
                public void onError(String utteranceId) {
                    finished(utteranceId);
                }
            });
        }
        List<TtsInitListener> listeners = new ArrayList<>(waiting);
        waiting.clear();
        for (TtsInitListener listener : listeners) {
            listener.onInit();
        }
    }

    /** The voice language chosen in the settings ("en" or "en-US"), else the app's locale. */
    void applyLanguage() {
        if (tts == null) {
            return;
        }
        String voice = TtsController.getVoiceLanguage(context);
        Locale target = locale != null ? locale : Locale.getDefault();
        if (!TextUtils.isEmpty(voice)) {
            String[] parts = voice.split("-");
            target = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        }
        tts.setLanguage(target);
    }

    TextToSpeech getTts() {
        return ready ? tts : null;
    }

    /** Speaks the text, flushing what is queued when interrupt; the callback hears when it ends. */
    void speak(final String text, boolean interrupt, SpeechCallback callback) {
        if (!ready) {
            if (callback != null) {
                callback.onSpeakFinished(text);
            }
            return;
        }
        String id = "tts_" + (nextId++);
        synchronized (this) {
            texts.put(id, text);
            if (callback != null) {
                callbacks.put(id, callback);
            }
        }
        int mode = interrupt ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, mode, new Bundle(), id);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
            tts.speak(text, mode, params);
        }
    }

    private void finished(String utteranceId) {
        final String text;
        final SpeechCallback callback;
        synchronized (this) {
            text = texts.remove(utteranceId);
            callback = callbacks.remove(utteranceId);
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSpeakFinished(text);
                }
            });
        }
    }

    boolean isSpeaking() {
        return ready && tts.isSpeaking();
    }

    /** Stops and releases the engine; the next speak or init starts it again. */
    void shutdown() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        tts = null;
        session++;
        ready = false;
        initDone = false;
        waiting.clear();
        synchronized (this) {
            texts.clear();
            callbacks.clear();
        }
    }
}
