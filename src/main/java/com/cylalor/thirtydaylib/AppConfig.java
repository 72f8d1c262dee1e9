package com.cylalor.thirtydaylib;

import android.app.Activity;
import android.content.Context;

import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.LocaleUtils;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.common.TtsTextLoader;
import com.cylalor.thirtydaylib.config.AdIdProvider;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.model.DayWorkout;
import com.cylalor.thirtydaylib.model.ExerciseList;
import com.cylalor.thirtydaylib.model.WorkoutRecord;
import com.zj.lib.tts.SpeechItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The workout library's settings and plan data. The plan is read from the assets
 * "level2/&lt;level id&gt;.json": an array of days {"day": n, "actions": [{"actionId", "time",
 * "unit"}]}, a day without actions being a rest day.
 */
public class AppConfig {
    public static AppConfig instance;
    public static boolean mIsSkipAllAds = false;
    public static boolean adCheckedBefore = false;

    public interface SnoozeListener {
        void onSnooze();
    }

    public interface ReminderListener {
        void onReminder();
    }

    public interface NotificationListener {
        void onCancel();

        void onShow(String title, String content);
    }

    public interface WorkoutListener {
        void onWorkoutFinished();
    }

    /**
     * One level of a plan; completed once all its days are done.
     */
    public static class Level {
        public String id;
        public boolean completed;
    }

    public static class Plan {
        public List<Level> levels = new ArrayList<>();
    }

    /**
     * Plan index to the ids of its levels, easiest first.
     */
    public String[][] levelIds = {{"beginner1", "intermediate1", "advanced1"}};
    public List<Plan> plans = new ArrayList<>();
    public List<ExerciseList> exerciseLists = new ArrayList<>();
    /**
     * The days of each level read so far, by level id.
     */
    public HashMap<String, ArrayList<DayWorkout>> cachedData = new HashMap<>();
    public Class<? extends Activity> homeActivityClass;
    public Class<? extends Activity> resultActivityClass;
    public AdIdProvider adIdProvider;
    public boolean bannerEnabled;
    public boolean fullAdEnabled;
    public boolean autoInitTts = true;
    public int trainDayDefaultOffset;
    public WorkoutListener workoutListener;
    public SnoozeListener snoozeListener;
    public ReminderListener reminderListener;
    public NotificationListener notificationListener;

    private Context appContext;
    /**
     * The application context in the chosen language, for texts.
     */
    private Context context;
    private ArrayList<SpeechItem> speechItems;
    /**
     * No purchase exists in this app; nothing sets it.
     */
    private boolean premium = false;

    private AppConfig(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = appContext;
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    /**
     * The ad source keys are kept by the ad library itself; here only the ids provider is kept.
     */
    public void init(Context app, Context localized, String gaId, Class<? extends Activity> home,
                     Class<? extends Activity> result, boolean adsEnabled, String key1, String key2,
                     String key3, String key4, String key5, String key6, String key7, String key8,
                     String key9, String key10, String key11, AdIdProvider adIdProvider) {
        this.context = localized != null ? localized : app;
        this.homeActivityClass = home;
        this.resultActivityClass = result;
        this.bannerEnabled = adsEnabled;
        this.fullAdEnabled = adsEnabled;
        this.adIdProvider = adIdProvider;
        reloadPlans();
        reloadExercises();
    }

    public void setSnoozeListener(SnoozeListener listener) {
        this.snoozeListener = listener;
    }

    public void setReminderListener(ReminderListener listener) {
        this.reminderListener = listener;
    }

    public void setNotificationListener(NotificationListener listener) {
        this.notificationListener = listener;
    }

    /**
     * The days of a level; an empty list when its data is missing.
     */
    public ArrayList<DayWorkout> getDayWorkouts(String levelId) {
        ArrayList<DayWorkout> days = cachedData.get(levelId);
        if (days != null) {
            return days;
        }
        days = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(AppUtil.readAssetFile(appContext, "level2/" + levelId + ".json"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DayWorkout day = new DayWorkout();
                day.day = o.getString("day");
                JSONArray actions = o.getJSONArray("actions");
                for (int j = 0; j < actions.length(); j++) {
                    JSONObject a = actions.getJSONObject(j);
                    Action action = new Action();
                    action.actionId = a.getInt("actionId");
                    action.time = a.getInt("time");
                    action.unit = a.optString("unit", "");
                    day.actions.add(action);
                }
                days.add(day);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cachedData.put(levelId, days);
        return days;
    }

    /**
     * Marks each level completed when all its days are done.
     */
    public void refresh() {
        for (int p = 0; p < plans.size(); p++) {
            List<Level> levels = plans.get(p).levels;
            for (int l = 0; l < levels.size(); l++) {
                levels.get(l).completed = AppUtil.isLevelFinished(appContext, l, getDayWorkouts(levels.get(l).id).size());
            }
        }
    }

    public void reloadPlans() {
        cachedData.clear();
        plans.clear();
        for (String[] ids : levelIds) {
            Plan plan = new Plan();
            for (String id : ids) {
                Level level = new Level();
                level.id = id;
                plan.levels.add(level);
            }
            plans.add(plan);
        }
        refresh();
    }

    public void reloadLevels() {
        cachedData.clear();
        refresh();
    }

    /**
     * Progress was cleared: the levels are no longer completed.
     */
    public void reset() {
        refresh();
    }

    /**
     * A workout was finished.
     */
    public void finishWorkout() {
        if (workoutListener != null) {
            workoutListener.onWorkoutFinished();
        }
        refresh();
    }

    /**
     * List 0 holds every exercise of the plan, lists 1 to 3 those of each level.
     */
    public void reloadExercises() {
        exerciseLists.clear();
        ExerciseList all = new ExerciseList(context.getString(R.string.td_exercise_instructions));
        exerciseLists.add(all);
        LinkedHashMap<Integer, Action> allActions = new LinkedHashMap<>();
        int[] names = {R.string.beginner, R.string.intermediate, R.string.advanced};
        String[] ids = levelIds[0];
        for (int l = 0; l < ids.length; l++) {
            ExerciseList list = new ExerciseList(context.getString(names[l % names.length]));
            LinkedHashMap<Integer, Action> actions = new LinkedHashMap<>();
            for (DayWorkout day : getDayWorkouts(ids[l])) {
                for (Action action : day.actions) {
                    if (!actions.containsKey(action.actionId)) {
                        actions.put(action.actionId, action);
                    }
                    if (!allActions.containsKey(action.actionId)) {
                        allActions.put(action.actionId, action);
                    }
                }
            }
            list.actions.addAll(actions.values());
            exerciseLists.add(list);
        }
        all.actions.addAll(allActions.values());
    }

    /**
     * The texts the voice speaks, in the chosen language; isTest gives the fixed test texts.
     */
    public ArrayList<SpeechItem> getSpeechItems(boolean isTest) {
        if (isTest) {
            return TtsTextLoader.getInstance().loadTexts(context, true, context.getResources());
        }
        if (speechItems == null) {
            reloadTips();
        }
        return speechItems;
    }

    public void reloadTips() {
        speechItems = TtsTextLoader.getInstance().loadTexts(context, false, context.getResources());
    }

    public void setCountdownSound(boolean enabled) {
        Prefs.putBoolean(appContext, "countdown_sound", enabled);
    }

    public void resetTts() {
        speechItems = null;
        autoInitTts = true;
    }

    /**
     * Closes the history so its database can be deleted, and drops the loaded days.
     */
    public void resetData() {
        StatsReporter.close();
        cachedData.clear();
    }

    /**
     * Takes up the language now chosen.
     */
    public void resetLanguageData() {
        context = LocaleUtils.applyLocale(appContext, LocaleUtils.getLocale(appContext, Prefs.getInt(appContext, "langage_index", -1)));
        reloadExercises();
        reloadTips();
    }

    public WorkoutRecord getLatestRecord() {
        return StatsReporter.getLatestRecord(appContext);
    }

    public List<WorkoutRecord> getRecords(long start, long end) {
        return StatsReporter.getRecords(appContext, start, end);
    }

    public List<WorkoutRecord> getRecords(boolean ascending) {
        return StatsReporter.getWorkoutRecords(appContext, ascending);
    }

    public boolean isPremium() {
        return premium;
    }
}
