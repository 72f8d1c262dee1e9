/*
 * Static helpers for the workout screens. They reset per-level workout progress kept through the
 * library's Prefs and build those keys. They serialise user and exercise data into one JSON backup
 * string and format the last backup time relative to today. They also convert dp, seconds and
 * screen width. The class has no fields, and every method reads stored values at call time;
 * resetWorkoutData and buildBackupJson touch the same "exercise_progress" and per-level progress
 * keys.
 */
package zalledex.formen.fitness.wali.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.common.AppConstants;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.ads.TimeUtils;
import com.cylalor.thirtydaylib.data.StatsReporter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
  public static void setTextOrEmpty(TextView textView, String text) {
    if (TextUtils.isEmpty(text)) {
      textView.setText("");
    } else {
      textView.setText(text);
    }
  }

  /**
   * 清除训练数据
   */
  public static void resetWorkoutData(Context context) {
    // Visits every body part and level pair. The last-day marker becomes -1, the same value
    // buildBackupJson uses as its unset default, and the progress string becomes all zeros.
    for (int j = 0; j < AppConstants.bodyParts.length; j++) {
      for (int k = 0; k < AppConstants.levelIds.length; k++) {
        Prefs.putInt(context, getLastDayKey(j, k), -1);
        Prefs.putString(context, AppUtil.getProgressKey(j, k),
                "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
      }
    }
    Prefs.putString(context, "exercise_progress", "");
    AppConfig.getInstance(context.getApplicationContext()).reset();
  }

  /**
   * Builds "<bodyPart>_<levelId>_lastday" from the constant arrays; an index outside either array
   * yields an empty string instead of throwing.
   */
  public static String getLastDayKey(int categoryPos, int levelPos) {
    if (categoryPos >= 0 && categoryPos < AppConstants.bodyParts.length && levelPos >= 0 && levelPos < AppConstants.levelIds.length) {
      return AppConstants.bodyParts[categoryPos] + "_" + AppConstants.levelIds[levelPos] + "_lastday";
    } else {
      return "";
    }
  }

  public static int getDefaultCategoryPos(Context context) {
    return 0;
  }

  public static int getLevelPos(Context context) {
    return Prefs.getInt(context, "tag_level_pos", 0);
  }

  public static int getDayPos(Context context) {
    return Prefs.getInt(context, "tag_day_pos", -1);
  }

  public static int getCategoryPos(Context context) {
    return 0;
  }

  public static int getLastLevelPos(Context context) {
    return Prefs.getInt(context, "tag_level_last_pos", -1);
  }

  /**
   * Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 =
   * 5.0, so 5 px.
   */
  public static int dpToPx(Context context, float dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Produces {"userData": {...}, "exerciseData": {...}}. Any JSONException, such as a stored
   * weight or progress string that is not a JSON array, makes the whole result "{}".
   */
  public static String buildBackupJson(Context context) {
    String data;
    try {
      String weightStr = Prefs.getString(context, "data_weight", "[]");
      JSONArray weightarr = new JSONArray(weightStr);

      JSONObject jRoot = new JSONObject();
      JSONObject jExercise = new JSONObject();
      JSONObject jLocal = new JSONObject();

      // exerciseData
      // settings
      jExercise.put("categoryPos", getCategoryPos(context));
      jExercise.put("levelPos", getLastLevelPos(context));
      jExercise.put("lastExerciseTime", Prefs.getLong(context, "last_exercise_time", 0L));

      JSONArray jArray = new JSONArray(Prefs.getString(context, "exercise_progress", new JSONArray().toString()));
      jExercise.put("dayList", jArray);

      // Only category 0 is exported, with level positions 0, 2 and 4 written as level1, level2 and
      // level3. Their last days default to -1 and their progress strings to all zeros when unset.
      int categoryPos = 0;
      int level1Pos = 0;
      int level2Pos = 2;
      int level3Pos = 4;
      jExercise.put("level1LastDay", Prefs.readInt(context, AppUtil.getLastDayKey(categoryPos, level1Pos), -1));
      jExercise.put("level2LastDay", Prefs.readInt(context, AppUtil.getLastDayKey(categoryPos, level2Pos), -1));
      jExercise.put("level3LastDay", Prefs.readInt(context, AppUtil.getLastDayKey(categoryPos, level3Pos), -1));
      jExercise.put("currentLevel", 0);

      String level1Key = AppUtil.getProgressKey(categoryPos, level1Pos);
      jExercise.put(level1Key, Prefs.getString(context, level1Key, "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0"));
      String level2Key = AppUtil.getProgressKey(categoryPos, level2Pos);
      jExercise.put(level2Key, Prefs.getString(context, level2Key, "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0"));
      String level3Key = AppUtil.getProgressKey(categoryPos, level3Pos);
      jExercise.put(level3Key, Prefs.getString(context, level3Key, "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0"));

      jExercise.put("totalWorkouts", StatsReporter.getTotalWorkouts(context));
      jExercise.put("totalTimes", StatsReporter.getTotalTime(context));
      JSONArray detail = StatsReporter.getDetailArray(context);
      // detail and targetWeight are written only when present (non-null, above zero), so those
      // keys may be absent from the output.
      if (detail != null) {
        jExercise.put("detail", detail);
      }

      // local
      jLocal.put("weight", weightarr);
      jLocal.put("weightunit", AppPrefs.getWeightUnit(context));
      jLocal.put("heightunit", AppPrefs.getHeightUnit(context));
      jLocal.put("height", AppPrefs.getLastInputHeight(context));
      jLocal.put("gender", Prefs.readInt(context, "user_gender", 1));
      // The fallback birthday is 1 January 1990 at midnight, set field by field on the current
      // calendar and passed through TimeUtils.toLocalMillis.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.YEAR, 1990);
      cal.set(Calendar.MONTH, 0);
      cal.set(Calendar.DAY_OF_MONTH, 1);
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      long birthday = Prefs.getLong(context, "user_birth_date", TimeUtils.toLocalMillis(cal.getTimeInMillis()));
      jLocal.put("birthday", birthday);
      jLocal.put("updatetime", AppPrefs.getLong(context, "last_update_user_status_time", 0L));
      if (AppPrefs.getTargetWeight(context) > 0) {
        jLocal.put("targetWeight", AppPrefs.getTargetWeight(context));
      }

      jRoot.put("userData", jLocal);
      jRoot.put("exerciseData", jExercise);

      data = jRoot.toString();
    } catch (JSONException e) {
      e.printStackTrace();
      data = "{}";
    }
    return data;
  }

  public static String getLastSyncText(Context context) {
    long lastSyncTime = AppPrefs.getLong(context, "last_sync_time", 0L);
    return formatSyncTime(context, lastSyncTime);
  }

  /**
   * Zero means never backed up. Today or yesterday shows only HH:mm, other days this year add
   * month and day, and other years add the year too. Today and yesterday then get a localized
   * prefix, so a sync at 21:05 the previous day becomes "<yesterday> 21:05". A sync on 31 December
   * seen on 1 January keeps the full pattern but still gets the yesterday prefix, because the year
   * check decides the pattern first.
   */
  public static String formatSyncTime(Context context, long lastSyncTime) {
    String lastSync;
    if (lastSyncTime == 0) {
      lastSync = context.getString(R.string.never_backup);
    } else {
      String pattern = "HH:mm, MMM dd";
      boolean small = false;
      if (isSameYear(lastSyncTime)) {
        if (isToday(lastSyncTime)) {
          small = true;
        } else {
          long dayOffset = getDayNumber(System.currentTimeMillis()) - getDayNumber(lastSyncTime);
          if (dayOffset == 1) {
            small = true;
          }
        }
        if (small) {
          pattern = "HH:mm";
        }
      } else {
        pattern = "HH:mm, MMM dd, yyyy";
      }
      SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, context.getResources().getConfiguration().locale);
      Date date = new Date(lastSyncTime);
      lastSync = dateFormat.format(date);
      if (isToday(lastSyncTime)) {
        lastSync = context.getString(R.string.today) + " " + lastSync;
      }

      long dayOffset = getDayNumber(System.currentTimeMillis()) - getDayNumber(lastSyncTime);
      if (dayOffset == 1) {
        lastSync = context.getString(R.string.yesterday) + " " + lastSync;
      }
    }
    return lastSync;
  }

  /**
   * Compares yyyy-MM-dd strings in the default time zone, so "today" means the device's local
   * calendar day.
   */
  private static boolean isToday(long timeStamp) {
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    final Date timeToConvert = new Date(timeStamp);
    String date1 = df.format(timeToConvert);
    String date2 = df.format(new Date(System.currentTimeMillis()));
    return TextUtils.equals(date1, date2);
  }

  private static boolean isSameYear(long timeStamp) {
    SimpleDateFormat df = new SimpleDateFormat("yyyy");
    final Date timeToConvert = new Date(timeStamp);
    String date1 = df.format(timeToConvert);
    String date2 = df.format(new Date(System.currentTimeMillis()));
    return TextUtils.equals(date1, date2);
  }

  /**
   * Shifts by the zone offset before dividing by 86,400,000 ms, which gives a local day index; at
   * UTC+8 a time of 17:00 UTC already counts as the next local day.
   */
  private static long getDayNumber(long time) {
    int zoneOffset = TimeZone.getDefault().getOffset(time);
    return (time + zoneOffset) / (3600000 * 24);
  }

  /**
   * range must be positive or Random.nextInt throws IllegalArgumentException; the result is 0 to
   * range - 1.
   */
  public static int randomInt(int range) {
    Random random = new Random();
    return random.nextInt(range);
  }

  public static void noOp() {

  }

  /**
   * Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
   */
  public static String formatMinutesSeconds(int seconds) {
    DecimalFormat decimalFormat = new DecimalFormat("00");
    return decimalFormat.format(seconds / 60) + ":" + decimalFormat.format(seconds % 60);
  }

  /**
   * Width in physical pixels of the default display, from its current metrics.
   */
  public static int getScreenWidth(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    display.getMetrics(dm);
    return dm.widthPixels;
  }

}
