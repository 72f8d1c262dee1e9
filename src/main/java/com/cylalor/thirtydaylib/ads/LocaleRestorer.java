package com.cylalor.thirtydaylib.ads;

import android.content.Context;

/**
 * Puts the app's chosen language back, after code that switched the locale (the TTS texts).
 */
public class LocaleRestorer {

    public static void restore(Context context) {
        LocaleUtils.applyLocale(context, LocaleUtils.getLocale(context, Prefs.getInt(context, "langage_index", -1)));
    }
}
