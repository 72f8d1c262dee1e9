package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;

import java.util.Locale;

/**
 * The app's language choice. The index saved under "langage_index" picks one of languageNames;
 * -1 (nothing picked yet) or any index out of range means the device's language.
 */
public class LocaleUtils {

    public static final String[] languageNames = {"English", "Deutsch", "Español", "Français",
            "Italiano", "Português", "Русский", "العربية"};
    private static final Locale[] locales = {Locale.ENGLISH, Locale.GERMAN, new Locale("es"),
            Locale.FRENCH, Locale.ITALIAN, new Locale("pt"), new Locale("ru"), new Locale("ar")};

    public static Locale getLocale(Context context, int index) {
        if (index >= 0 && index < locales.length) {
            return locales[index];
        }
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Saves the choice and applies its locale to the context and the application.
     */
    public static void setLanguage(Context context, int index) {
        Prefs.putInt(context, "langage_index", index);
        Locale locale = getLocale(context, index);
        applyLocale(context, locale);
        applyLocale(context.getApplicationContext(), locale);
    }

    /**
     * Sets the locale on the context's resources and returns a context built for it.
     */
    public static Context applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    public static String getLanguageName(Context context) {
        int index = Prefs.getInt(context, "langage_index", -1);
        if (index >= 0 && index < languageNames.length) {
            return languageNames[index];
        }
        Locale locale = getLocale(context, index);
        return locale.getDisplayLanguage(locale);
    }

    public static String getDefaultLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * Applies a locale given as its toString() form, such as "en" or "pt_BR".
     */
    public static void setLocale(Context context, String locale) {
        String[] parts = locale.split("_");
        applyLocale(context, parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
    }

    public static boolean isRtl(Context context) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale)
                == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A day-month-year pattern in the locale's own order, such as "MMM dd, yyyy" for English.
     */
    public static String getDatePattern(Locale locale) {
        return android.text.format.DateFormat.getBestDateTimePattern(locale, "yyyyMMMdd");
    }
}
