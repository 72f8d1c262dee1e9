// Small working replacement of the outside library com.zj.lib.tts, written from the app's calls.
package com.zj.lib.tts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.zj.lib.tts.callback.TtsInitListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The settings side: engine and voice-language choice, test speech and the system TTS screens. */
public class TtsController {
    private static final String KEY_ENGINE_NAME = "tts_engine_name";
    private static final String KEY_ENGINE_PACKAGE = "tts_engine_package";
    private static final String KEY_VOICE_LANGUAGE = "tts_voice_language";
    private static TtsController instance;

    public interface ReadyCallback {
        void onReady();
    }

    /** Told each time the engine is ready after initTts, an engine switch or a language choice. */
    public ReadyCallback readyCallback;
    private final Context context;
    private final TtsInitListener notifyReady = new TtsInitListener() {
        @Override
        public void onInit() {
            if (readyCallback != null) {
                readyCallback.onReady();
            }
        }
    };

    private TtsController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TtsController getInstance(Context context) {
        if (instance == null) {
            instance = new TtsController(context);
        }
        return instance;
    }

    public void initTts(Activity activity) {
        TtsEngine.getInstance().whenReady(activity, notifyReady);
    }

    /** Speaks the text at once (the settings' test), whatever the mute switch says. */
    public void speak(final String text) {
        final TtsEngine engine = TtsEngine.getInstance();
        engine.whenReady(context, new TtsInitListener() {
            @Override
            public void onInit() {
                engine.speak(text, true, null);
            }
        });
    }

    /** Back from installing voice data (request code 2): restarts the engine to use it. */
    public void handleActivityResult(Activity activity, int resultCode, Intent data) {
        restartEngine(activity);
    }

    private void restartEngine(Context context) {
        TtsEngine.getInstance().shutdown();
        TtsEngine.getInstance().whenReady(context, notifyReady);
    }

    /** Lets the user pick one of the device's engines and restarts the engine with it. */
    public void switchEngine(final Activity activity) {
        final Map<String, String> engines = engines(activity);
        final List<String> packages = new ArrayList<>(engines.keySet());
        new AlertDialog.Builder(activity)
                .setItems(engines.values().toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pkg = packages.get(which);
                        TtsManager.prefs(activity).edit().putString(KEY_ENGINE_PACKAGE, pkg)
                                .putString(KEY_ENGINE_NAME, engines.get(pkg)).apply();
                        restartEngine(activity);
                    }
                })
                .show();
    }

    /** Lets the user pick a voice language of the engine, or the default ("" stored). */
    public void showLanguageDialog(final Activity activity, final DialogInterface.OnClickListener listener) {
        final List<String> tags = new ArrayList<>();
        List<String> names = new ArrayList<>();
        tags.add("");
        names.add("Default");
        TextToSpeech tts = TtsEngine.getInstance().getTts();
        if (tts != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Set<Locale> locales = tts.getAvailableLanguages();
            if (locales != null) {
                for (Locale locale : locales) {
                    String country = locale.getCountry();
                    tags.add(locale.getLanguage() + (country.isEmpty() ? "" : "-" + country));
                    names.add(locale.getDisplayName());
                }
            }
        }
        new AlertDialog.Builder(activity)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TtsManager.prefs(activity).edit().putString(KEY_VOICE_LANGUAGE, tags.get(which)).apply();
                        TtsEngine.getInstance().applyLanguage();
                        listener.onClick(dialog, which);
                        TtsEngine.getInstance().whenReady(activity, notifyReady);
                    }
                })
                .show();
    }

    public static String getEnginePrefKey(Context context) {
        return KEY_ENGINE_NAME;
    }

    static String getEnginePackage(Context context) {
        return TtsManager.prefs(context).getString(KEY_ENGINE_PACKAGE, "");
    }

    /** "" for the default voice, else "en" or "en-US". */
    public static String getVoiceLanguage(Context context) {
        return TtsManager.prefs(context).getString(KEY_VOICE_LANGUAGE, "");
    }

    static void clearChoices(Context context) {
        TtsManager.prefs(context).edit().remove(KEY_ENGINE_NAME).remove(KEY_ENGINE_PACKAGE)
                .remove(KEY_VOICE_LANGUAGE).apply();
    }

    /** The device's speech engines: package name to label. */
    static Map<String, String> engines(Context context) {
        Map<String, String> engines = new LinkedHashMap<>();
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : pm.queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0)) {
            engines.put(info.serviceInfo.packageName, String.valueOf(info.loadLabel(pm)));
        }
        return engines;
    }

    public static void openMoreTtsEngines(Activity activity) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode("text to speech engine"))));
    }

    public static void installTtsData(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA), 2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openTtsSettings(Context context) {
        start(context, new Intent("com.android.settings.TTS_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
