/*
 * Records exercise events named "Complete", "OutFlow" and "Pause" through EventTracker under the
 * category "ExerciseAnalytics". The exercise ids are joined with "-" to form the event label. The
 * int overloads convert ids to strings first, and the pause variant appends the time as the last
 * label part. Each event is also written to the error log.
 */
package com.cylalor.exerciseanalytics_lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class ExerciseAnalytics {

    /**
     * Set GA tracking ID
     */
    public static void setTrackingId(String trackingId) {
        EventTracker.setTrackingId(trackingId);
    }

    public static void logComplete(Context context, String... exerciseIds) {
        logEvent(context, "Complete", exerciseIds);
    }

    public static void logCompleteIds(Context context, int... exerciseIds) {
        // A null int array becomes a null String array, which logEvent turns into an empty label.
        String[] ids = toStringArray(exerciseIds);
        logComplete(context, ids);
    }

    public static void logOutFlow(Context context, String... exerciseIds) {
        logEvent(context, "OutFlow", exerciseIds);
    }

    public static void logOutFlowIds(Context context, int... exerciseIds) {
        String[] ids = toStringArray(exerciseIds);
        logOutFlow(context, ids);
    }

    /**
     * Logs a "Pause" event; the time is appended after the exercise ids.
     */
    public static void logPause(Context context, long time, String... exerciseIds) {
        try {
            // One extra slot holds the time after the ids, so ids {"3","7"} with time 1500 give
            // the label "3-7-1500". A null id array throws here; the catch below prints it and no
            // event is sent.
            String[] params = new String[exerciseIds.length + 1];
            for (int i = 0; i < exerciseIds.length; i++) {
                params[i] = exerciseIds[i];
            }
            params[exerciseIds.length] = time+"";
            logEvent(context, "Pause", params);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logEvent(Context context, String event, String... exerciseIds) {
        String postfix = "";
        if (null != exerciseIds) {
            for (String id: exerciseIds) {
                // This builds a trailing dash: {"12","5"} becomes "12-5-", and the next step trims
                // it to "12-5".
                postfix += id + "-";
            }
            // An empty or null id array leaves postfix as "", and this check keeps substring from
            // being called with an end index of -1.
            if (!TextUtils.isEmpty(postfix)) {
                postfix = postfix.substring(0, postfix.length() - 1);
            }
        }
        EventTracker.trackWithoutValue(context, "ExerciseAnalytics", event, postfix);
        // The event and label are logged at error level, so they show up under the default log
        // filter.
        Log.e("--ExerciseAnalytics--", event + "---" + postfix);

    }

    private static String[] toStringArray(int[] exerciseIds) {
        String[] ids = null;
        if (null != exerciseIds) {
            ids = new String[exerciseIds.length];
            for (int i = 0; i < exerciseIds.length; i ++) {
                ids[i] = exerciseIds[i] + "";
            }
        }
        return ids;
    }

}
