// Small working replacement of the outside library com.zj.lib.guidetips, written from the app's calls.
package com.zj.lib.guidetips;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads the exercises shipped in assets/exercises.json (a JSON array) into one map by id. */
public class ExercisesUtils {
    private static final String FILE = "exercises.json";
    private static ExercisesUtils instance;
    private static String gaTrackingId;

    public final Map<Integer, ExerciseTips> exerciseTips = new LinkedHashMap<>();

    /** The library's analytics id; this replacement sends nothing, it only keeps it. */
    public static void setGaTrackingId(String id) {
        gaTrackingId = id;
    }

    public static synchronized ExercisesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ExercisesUtils(context.getApplicationContext());
        }
        return instance;
    }

    private ExercisesUtils(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject exercise = array.getJSONObject(i);
                ExerciseTips tips = new ExerciseTips();
                tips.id = exercise.getInt("id");
                tips.name = exercise.getString("name");
                tips.description = exercise.optString("description");
                tips.videoUrl = exercise.optString("videoUrl");
                tips.alternation = exercise.optBoolean("alternation");
                exerciseTips.put(tips.id, tips);
            }
        } catch (Exception e) {
            Log.e("ExercisesUtils", "cannot read " + FILE, e);
        }
    }
}
