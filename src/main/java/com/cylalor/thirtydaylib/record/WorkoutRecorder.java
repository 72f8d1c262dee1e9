package com.cylalor.thirtydaylib.record;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cylalor.thirtydaylib.ads.AdConfig;
import com.cylalor.thirtydaylib.event.MessageEvent;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdLoadRequest;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.ads.loader.NativeAdLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * The result page's native ad: requested when the workout's last exercise starts (record) and
 * shown on the result page (load). MessageEvent(2) tells the page it has arrived.
 */
public class WorkoutRecorder {
    private static WorkoutRecorder instance;

    private View adView;
    private boolean loading = false;

    public static synchronized WorkoutRecorder getInstance() {
        if (instance == null) {
            instance = new WorkoutRecorder();
        }
        return instance;
    }

    public void record(Activity activity) {
        if (adView != null || loading || activity == null) {
            return;
        }
        loading = true;
        AdLoadRequest request = new AdLoadRequest(new NativeAdListener() {
            @Override
            public void onAdLoaded(Context context, View view) {
                loading = false;
                if (view != null) {
                    adView = view;
                    EventBus.getDefault().post(new MessageEvent(2));
                }
            }

            @Override
            public void onAdClicked(Context context) {
            }

            @Override
            public void onAdLoadFailed(Context context, AdError adError) {
                loading = false;
            }
        });
        new NativeAdLoader(activity, AdConfig.loadResultAds(activity, request));
    }

    /**
     * Shows the ad in container, or requests it when there is none yet.
     */
    public void load(Activity activity, ViewGroup container) {
        if (adView == null) {
            record(activity);
            return;
        }
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy(Activity activity) {
        adView = null;
        loading = false;
        instance = null;
    }
}
