// Stand-in for the ad library's native-ad listener (com.obrobex.baseadlib).
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;

public interface NativeAdListener {

    void onAdLoaded(Context context, View view);

    void onAdClicked(Context context);

    void onAdLoadFailed(Context context, AdError error);
}
