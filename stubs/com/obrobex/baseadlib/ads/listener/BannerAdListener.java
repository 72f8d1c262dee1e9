// Stand-in for the ad library's banner listener (com.obrobex.baseadlib).
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;

public interface BannerAdListener {

    void onAdLoad(Context context, View view);

    void onAdLoadFailed(Context context, AdError error);

    void onAdClick(Context context);
}
