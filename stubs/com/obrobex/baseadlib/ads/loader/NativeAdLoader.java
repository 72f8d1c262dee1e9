// Stand-in for the ad library's native-ad loader (com.obrobex.baseadlib): loads at once a
// placeholder view and reports load and click to the request's listener; with no source left it
// reports a failure.
package com.obrobex.baseadlib.ads.loader;

import android.app.Activity;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdLoadRequest;
import com.obrobex.baseadlib.ads.PlaceholderAdView;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.data.AdEntryList;

public class NativeAdLoader {

    public NativeAdLoader(final Activity activity, AdEntryList entries) {
        if (!(entries instanceof AdLoadRequest) || ((AdLoadRequest) entries).getListener() == null) {
            return;
        }
        final NativeAdListener listener = ((AdLoadRequest) entries).getListener();
        if (entries.isEmpty()) {
            listener.onAdLoadFailed(activity, new AdError("no ad source"));
            return;
        }
        View adView = new PlaceholderAdView(activity);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(activity);
            }
        });
        listener.onAdLoaded(activity, adView);
    }
}
