/*
 * Writes the weight and height units with apply into a separate "SevenMins" preference file.
 * AppPrefs reads the same key names from its own file, so values set here are not seen by its
 * getters.
 */
package zalledex.formen.fitness.wali.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UnitPrefs {
  private static synchronized SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences("SevenMins", Context.MODE_PRIVATE);
  }

  public static void setWeightUnit(Context context, int unit) {
    getPrefs(context).edit().putInt("weight_unit", unit).apply();
  }

  public static void setHeightUnit(Context context, int unit) {
    getPrefs(context).edit().putInt("height_unit", unit).apply();
  }

}
