/*
 * Wraps one private SharedPreferences file, "thirtyDayFit", in static typed getters and setters
 * keyed by the caller, plus fixed-key helpers for units, last entered height and weight, and
 * target weight. Every call reopens the file through getPrefs, so the class holds no state.
 * Setters use apply, which returns before the write reaches disk, except putBooleanSync, which
 * uses commit.
 */
package zalledex.formen.fitness.wali.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

  /**
   * The synchronized static methods all lock on the AppPrefs class; the fixed-key unit, height and
   * weight helpers below are not synchronized.
   */
  private static synchronized SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences("thirtyDayFit", Context.MODE_PRIVATE);
  }

  public static synchronized int getInt(Context context, String key, int defaultInt) {
    return getPrefs(context).getInt(key, defaultInt);
  }

  public static synchronized void putInt(Context context, String key, int value) {
    getPrefs(context).edit().putInt(key, value).apply();
  }

  public static synchronized String getString(Context context, String key, String defaultString) {
    return getPrefs(context).getString(key, defaultString);
  }

  public static synchronized void putString(Context context, String key, String value) {
    getPrefs(context).edit().putString(key, value).apply();
  }

  public static synchronized boolean getBoolean(Context context, String key, boolean defaultVal) {
    return getPrefs(context).getBoolean(key, defaultVal);
  }

  public static synchronized void putBoolean(Context context, String key, boolean value) {
    getPrefs(context).edit().putBoolean(key, value).apply();
  }

  /**
   * commit blocks until the value is written, for callers that need it stored before they
   * continue.
   */
  public static synchronized void putBooleanSync(Context context, String key, boolean value) {
    getPrefs(context).edit().putBoolean(key, value).commit();
  }

  /**
   * Same lookup as getInt, on the same keys.
   */
  public static synchronized int getIntValue(Context context, String key, int defaultValue) {
    return getPrefs(context).getInt(key, defaultValue);
  }

  /**
   * The Long default is unboxed for the underlying call, so it must not be null.
   */
  public static synchronized Long getLong(Context context, String key, Long defaultLong) {
    return getPrefs(context).getLong(key, defaultLong);
  }

  public static synchronized void putLong(Context context, String key, Long value) {
    getPrefs(context).edit().putLong(key, value).apply();
  }

  public static int getWeightUnit(Context context) {
    return getPrefs(context).getInt("weight_unit", 0);
  }

  public static void setWeightUnit(Context context, int unit) {
    getPrefs(context).edit().putInt("weight_unit", unit).apply();
  }

  /**
   * An unset height unit reads as 3, while an unset weight unit reads as 0.
   */
  public static int getHeightUnit(Context context) {
    return getPrefs(context).getInt("height_unit", 3);
  }

  public static void setHeightUnit(Context context, int unit) {
    getPrefs(context).edit().putInt("height_unit", unit).apply();
  }

  public static void setLastInputHeight(Context context, float value) {
    getPrefs(context).edit().putFloat("last_input_height", value).apply();
  }

  public static float getLastInputHeight(Context context) {
    return getPrefs(context).getFloat("last_input_height", 0);
  }

  public static void setLastInputWeight(Context context, float weight) {
    getPrefs(context).edit().putFloat("last_input_weight", weight).apply();
  }

  public static float getLastInputWeight(Context context) {
    return getPrefs(context).getFloat("last_input_weight", 0);
  }

  public static float getTargetWeight(Context context) {
    return getPrefs(context).getFloat("target_weight", 0);
  }

  /**
   * Removes every key in this file only; other preference files, such as the one UnitPrefs writes,
   * are untouched.
   */
  public static void clearAll(Context context) {
    getPrefs(context).edit().clear().apply();
  }
}
