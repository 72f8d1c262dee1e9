package com.cylalor.thirtydaylib.ads;

import android.content.Context;

/**
 * RateStatusHelper under the name the feedback dialog uses.
 */
public class RateHelper extends RateStatusHelper {

    public RateHelper(Context context) {
        super(context);
    }

    public void setRateStatus(int status) {
        saveStatus(status);
    }
}
