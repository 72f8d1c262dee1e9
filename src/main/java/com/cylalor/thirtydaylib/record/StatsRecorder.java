package com.cylalor.thirtydaylib.record;

import android.content.Context;

import com.cylalor.thirtydaylib.data.WeightData;

/**
 * Readies the result page's body data while the last exercise runs: the weight history is read
 * into WeightData's cache.
 */
public class StatsRecorder {
    private static StatsRecorder instance;

    public static synchronized StatsRecorder getInstance() {
        if (instance == null) {
            instance = new StatsRecorder();
        }
        return instance;
    }

    public void record(Context context) {
        if (context != null) {
            WeightData.getWeights(context);
        }
    }
}
