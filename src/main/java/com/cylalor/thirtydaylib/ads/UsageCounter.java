package com.cylalor.thirtydaylib.ads;

import android.content.Context;

/**
 * The rate-prompt count: RateUsHelper shows the prompt at counts 4 and 9. A rate status of 10
 * (RateStatusHelper, RateHelper) is stored as this count, so the prompt does not come back.
 */
public class UsageCounter {
    private static final String KEY = "rate_count";
    private final Context context;

    public UsageCounter(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getCount() {
        return Prefs.getInt(context, KEY, 0);
    }

    public void setCount(int count) {
        Prefs.putInt(context, KEY, count);
    }
}
