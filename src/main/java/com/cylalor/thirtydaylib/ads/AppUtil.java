package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.common.ExerciseConfig;
import com.cylalor.thirtydaylib.data.AppState;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.model.DayProgress;
import com.cylalor.thirtydaylib.model.DayWorkout;
import com.cylalor.thirtydaylib.model.WorkoutRecord;
import com.zj.lib.guidetips.ExerciseTips;
import com.zj.lib.guidetips.ExercisesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The plan position (level and day) and the progress of each day, kept in Prefs. Day progress is
 * the JSON array "exercise_progress" of {level, day, progress}, keyed "level-day" in the map.
 */
public class AppUtil {

    /**
     * reset clears the current level's progress.
     */
    public static void init(Context context, boolean reset) {
        if (reset) {
            resetLevel(context);
        }
    }

    /**
     * The app has one category (the whole body).
     */
    public static int getCategoryPos(Context context) {
        return 0;
    }

    /**
     * The app has one plan, row 0 of AppConfig.levelIds.
     */
    public static int getPlanIndex(Context context) {
        return 0;
    }

    public static int getLevelPos(Context context) {
        return Prefs.getInt(context, "tag_level_pos", 0);
    }

    public static void setLevelPos(Context context, int pos) {
        Prefs.putInt(context, "tag_level_pos", pos);
    }

    /**
     * The day opened from the home list, 0-based; -1 before any.
     */
    public static int getDayPos(Context context) {
        return Prefs.getInt(context, "tag_day_pos", -1);
    }

    /**
     * The last day worked on in the current level, 0-based; -1 when none.
     */
    public static int getCurrentDay(Context context) {
        return Prefs.getInt(context, getLastDayKey(context), -1);
    }

    public static String getLastDayKey(int category, int level) {
        if (category >= 0 && category < ExerciseConfig.bodyParts.length && level >= 0 && level < ExerciseConfig.levelNames.length) {
            return ExerciseConfig.bodyParts[category] + "_" + ExerciseConfig.levelNames[level] + "_lastday";
        }
        return "";
    }

    public static String getProgressKey(int category, int level) {
        if (category >= 0 && category < ExerciseConfig.bodyParts.length && level >= 0 && level < ExerciseConfig.levelNames.length) {
            return ExerciseConfig.bodyParts[category] + "_" + ExerciseConfig.levelNames[level] + "_progress";
        }
        return "";
    }

    /**
     * The key holding the last day worked on in the current level.
     */
    public static String getLastDayKey(Context context) {
        return getLastDayKey(getCategoryPos(context), getLevelPos(context));
    }

    public static HashMap<String, DayProgress> getDayProgressMap(Context context) {
        HashMap<String, DayProgress> map = new HashMap<>();
        try {
            JSONArray array = new JSONArray(Prefs.getString(context, "exercise_progress", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DayProgress p = new DayProgress(o.getInt("level"), o.getInt("day"), o.getInt("progress"));
                map.put(p.level + "-" + p.day, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private static void saveDayProgressMap(Context context, HashMap<String, DayProgress> map) {
        JSONArray array = new JSONArray();
        try {
            for (DayProgress p : map.values()) {
                array.put(new JSONObject().put("level", p.level).put("day", p.day).put("progress", p.progress));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Prefs.putString(context, "exercise_progress", array.toString());
    }

    /**
     * Keeps the highest progress a day has reached, so redoing a finished day does not undo it.
     */
    public static void saveDayProgress(Context context, int level, int day, int progress) {
        HashMap<String, DayProgress> map = getDayProgressMap(context);
        DayProgress old = map.get(level + "-" + day);
        if (old == null || old.progress < progress) {
            map.put(level + "-" + day, new DayProgress(level, day, progress));
            saveDayProgressMap(context, map);
        }
    }

    /**
     * Finishes the current day of the current level (a workout or a rest day): 100 percent, and it
     * becomes the last day worked on.
     */
    public static void markWorkoutFinished(Context context) {
        int day = getDayPos(context);
        if (day < 0) {
            return;
        }
        saveDayProgress(context, getLevelPos(context), day, 100);
        Prefs.putInt(context, getLastDayKey(context), day);
    }

    /**
     * True when every day of the level is at 100 percent.
     */
    public static boolean isLevelFinished(Context context, int level, int dayCount) {
        HashMap<String, DayProgress> map = getDayProgressMap(context);
        for (int day = 0; day < dayCount; day++) {
            DayProgress p = map.get(level + "-" + day);
            if (p == null || p.progress < 100) {
                return false;
            }
        }
        return dayCount > 0;
    }

    /**
     * Clears the progress of the current level so it starts again from day 1.
     */
    public static void resetLevel(Context context) {
        int level = getLevelPos(context);
        HashMap<String, DayProgress> map = getDayProgressMap(context);
        for (String key : new ArrayList<>(map.keySet())) {
            if (map.get(key).level == level) {
                map.remove(key);
            }
        }
        saveDayProgressMap(context, map);
        Prefs.putInt(context, getLastDayKey(context), -1);
    }

    /**
     * Saves the finished workout of the given day, which took duration ms and ended now, with its
     * number of exercises and its size (the sum of their counts and seconds).
     */
    public static void saveWorkoutRecord(Context context, int category, int level, int day, long duration) {
        int count = 0;
        int clips = 0;
        AppConfig config = AppConfig.getInstance(context);
        String[] ids = config.levelIds[getPlanIndex(context)];
        if (level >= 0 && level < ids.length) {
            ArrayList<DayWorkout> days = config.getDayWorkouts(ids[level]);
            if (day >= 0 && day < days.size()) {
                for (Action action : days.get(day).actions) {
                    count++;
                    clips += action.time;
                }
            }
        }
        long now = System.currentTimeMillis();
        StatsReporter.saveRecord(context, new WorkoutRecord(TimeUtils.toLocalMillis(now), now - duration,
                duration, category, level, day, count, clips, ""));
    }

    public static String getDayTitle(Context context, int day) {
        return context.getString(R.string.dayx, "" + (day + 1));
    }

    /**
     * ms as "MM:SS", or "H:MM:SS" from an hour on.
     */
    public static String formatTotalTime(Context context, long time) {
        return DateUtils.formatElapsedTime(time / 1000);
    }

    public static void setAdEnabled(Context context, boolean enabled) {
        AppState.getInstance().adsDisabled = !enabled;
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setHtml(TextView textView, String html) {
        if (textView != null) {
            textView.setText(html == null ? "" : Html.fromHtml(html));
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The whole text of an asset, or "" when it cannot be read.
     */
    public static String readAssetFile(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The counts and seconds of the plan's actions and their halves, spoken as numbers.
     */
    public static List<String> getNumberTexts(Context context) {
        LinkedHashSet<String> texts = new LinkedHashSet<>();
        AppConfig config = AppConfig.getInstance(context);
        for (String levelId : config.levelIds[getPlanIndex(context)]) {
            for (DayWorkout day : config.getDayWorkouts(levelId)) {
                for (Action action : day.actions) {
                    texts.add("" + action.time);
                    texts.add("" + action.time / 2);
                }
            }
        }
        return new ArrayList<>(texts);
    }

    public static List<String> getExerciseNames(Context context) {
        List<String> names = new ArrayList<>();
        for (ExerciseTips tips : ExercisesUtils.getInstance(context).exerciseTips.values()) {
            names.add(tips.name);
        }
        return names;
    }

    public static String getExerciseDesc(Context context, int actionId) {
        ExerciseTips tips = ExercisesUtils.getInstance(context).exerciseTips.get(actionId);
        return tips == null ? "" : tips.description;
    }
}
