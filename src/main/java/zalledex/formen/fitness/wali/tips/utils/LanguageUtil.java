package zalledex.formen.fitness.wali.tips.utils;

import android.content.Context;

public class LanguageUtil {

    /**
     * The language code of the app's current UI locale, e.g. "en"; the tips service gets it as "lan".
     */
    public static String getAppLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
