/*
 * Holds at most one interstitial for the whole process behind a synchronized singleton. loadAd
 * starts a load only when no ad is held. The held ad is destroyed and the field cleared when the
 * ad closes or fails, so a later loadAd can start a fresh one.
 */
package com.cylalor.thirtydaylib.fullads;

import android.app.Activity;

import zalledex.formen.fitness.wali.ads.interstitial.AdListener;
import zalledex.formen.fitness.wali.ads.interstitial.InterstitialAd;
import zalledex.formen.fitness.wali.ads.interstitial.InterstitialAdLoader;

/**
 * The full-screen ad loaded on the splash when the splash interstitial may not show yet, and
 * shown before a workout starts.
 */
public class FullAdManager {

    private static FullAdManager instance;

    private InterstitialAd fullAd;

    public static synchronized FullAdManager getInstance() {
        if (instance == null) {
            instance = new FullAdManager();
        }
        return instance;
    }

    public synchronized void loadAd(Activity activity) {
        // A non-null field means an ad is either loading or loaded, so repeated calls do not start
        // a second request.
        if (fullAd != null) {
            return;
        }
        fullAd = new InterstitialAdLoader();
        fullAd.load(activity, new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }

            // Both closing and failing release the ad, which is what lets the next loadAd run.
            @Override
            public void onAdClosed() {
                release();
            }

            @Override
            public void onAdFailed() {
                release();
            }
        });
    }

    /**
     * Returns false when no ad is held. Otherwise the result is whatever InterstitialAd.show
     * reports, which may also be false while the ad is still loading.
     */
    public synchronized boolean showIfReady(Activity activity) {
        return fullAd != null && fullAd.show(activity);
    }

    private synchronized void release() {
        if (fullAd != null) {
            fullAd.destroy();
            fullAd = null;
        }
    }
}
