/*
 * Wraps one private SharedPreferences file for the tips feature behind a lazily created singleton.
 * It offers string and int getters and setters, and the setters write through apply.
 */
package zalledex.formen.fitness.wali.tips;

import android.content.Context;
import android.content.SharedPreferences;

public class TipsPreferences {

    private static TipsPreferences instance;
    private SharedPreferences prefs;

    protected TipsPreferences(Context context) {
        this.prefs = context.getSharedPreferences("sixpack_tips_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The context from the first call builds the instance; contexts passed later are ignored.
     */
    public static TipsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new TipsPreferences(context);
        }
        return instance;
    }

    public void putString(String name, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    public void putInt(String name, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
