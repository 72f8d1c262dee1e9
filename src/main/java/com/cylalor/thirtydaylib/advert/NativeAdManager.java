/*
 * Loads one native ad view through the ad library and keeps it for reuse. loadNativeAd starts a
 * load only when no view is held and none is in flight. The callback stores the view and calls
 * onAdReady, which notifies the registered listener. showNativeAd then moves the stored view into
 * whatever container asks for it. The loading flag and adView are the state shared between these
 * steps.
 */
package com.cylalor.thirtydaylib.advert;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cylalor.thirtydaylib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdLoadRequest;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.ads.loader.NativeAdLoader;
import com.obrobex.baseadlib.data.AdEntryList;

/**
 * Holds the one native ad of the rest and pause screens; it is loaded once and shown in whichever
 * container asks for it. Subclasses hold another screen's ad through the two hooks below.
 */
public class NativeAdManager {

    /**
     * A single instance for this base class. getInstance always builds a NativeAdManager, never a
     * subclass.
     */
    private static NativeAdManager instance;

    /**
     * This class never clears adView once it is set, so later calls to loadNativeAd do nothing.
     */
    protected View adView;
    /**
     * True from the start of a request until either callback runs. It keeps a second request from
     * starting meanwhile.
     */
    protected boolean loading = false;
    private AdLoadListener listener;

    public static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public void loadNativeAd(Activity activity) {
        // Returns early when an ad is already held, a load is in flight, or there is no activity.
        if (adView != null || loading || activity == null) {
            return;
        }
        loading = true;
        AdLoadRequest request = new AdLoadRequest(new NativeAdListener() {
            @Override
            public void onAdLoaded(Context context, View view) {
                // The flag is cleared before the null check, so a load that yields no view can be
                // retried.
                loading = false;
                if (view == null) {
                    return;
                }
                adView = view;
                onAdReady();
            }

            @Override
            public void onAdClicked(Context context) {
            }

            @Override
            public void onAdLoadFailed(Context context, AdError error) {
                // A failed load only clears the flag, so the next loadNativeAd call tries again.
                loading = false;
            }
        });
        // No reference to the loader is kept. Results arrive only through the listener above.
        new NativeAdLoader(activity, loadSources(activity, request));
    }

    /**
     * Hook: subclasses return other ad sources for their own screen.
     */
    protected AdEntryList loadSources(Activity activity, AdLoadRequest request) {
        return AdConfig.loadRestAndPauseAds(activity, request);
    }

    /**
     * Hook: a subclass that overrides this without calling super stops the listener from being
     * notified.
     */
    protected void onAdReady() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean showNativeAd(Activity activity, ViewGroup container) {
        if (adView == null || container == null) {
            return false;
        }
        // A view can have only one parent. It is detached from its previous container first, or
        // addView would throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Anything the container held before is replaced by the ad.
        container.removeAllViews();
        container.addView(adView);
        return true;
    }

    /**
     * Only one listener is held, and a new one replaces the old. A listener set after the ad has
     * loaded is not called for that ad.
     */
    public void setAdListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public interface AdLoadListener {
        void onAdLoaded();
    }
}
