package com.cylalor.thirtydaylib.ads;

import android.content.Context;

/**
 * The rate status is the rate-prompt count of UsageCounter.
 */
public class RateStatusHelper extends UsageCounter {

    public RateStatusHelper(Context context) {
        super(context);
    }

    public void saveStatus(int status) {
        setCount(status);
    }
}
