// Stand-in for the ad library's banner (com.obrobex.baseadlib): loads at once a placeholder view
// and reports load and click to the request's listener; with no source left it reports a failure.
package com.obrobex.baseadlib.ads.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdRequest;
import com.obrobex.baseadlib.ads.PlaceholderAdView;
import com.obrobex.baseadlib.ads.listener.BannerAdListener;
import com.obrobex.baseadlib.data.AdEntryList;

public class BannerAd {

    private View adView;

    public BannerAd(final Activity activity, AdEntryList entries) {
        if (!(entries instanceof AdRequest) || ((AdRequest) entries).getListener() == null) {
            return;
        }
        final BannerAdListener listener = ((AdRequest) entries).getListener();
        if (entries.isEmpty()) {
            listener.onAdLoadFailed(activity, new AdError("no ad source"));
            return;
        }
        adView = new PlaceholderAdView(activity);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(activity);
            }
        });
        listener.onAdLoad(activity, adView);
    }

    public void destroy(Activity activity) {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
