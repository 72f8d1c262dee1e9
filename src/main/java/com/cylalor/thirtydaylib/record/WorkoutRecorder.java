package com.cylalor.thirtydaylib.record;

import android.app.Activity;
import android.view.ViewGroup;

import com.cylalor.thirtydaylib.ads.AdConfig;
import com.cylalor.thirtydaylib.advert.NativeAdManager;
import com.cylalor.thirtydaylib.event.MessageEvent;
import com.obrobex.baseadlib.ads.AdLoadRequest;
import com.obrobex.baseadlib.data.AdEntryList;

import org.greenrobot.eventbus.EventBus;

/**
 * The result page's native ad: requested when the workout's last exercise starts (record) and
 * shown on the result page (load). MessageEvent(2) tells the page it has arrived.
 */
public class WorkoutRecorder extends NativeAdManager {
    private static WorkoutRecorder instance;

    public static synchronized WorkoutRecorder getInstance() {
        if (instance == null) {
            instance = new WorkoutRecorder();
        }
        return instance;
    }

    public void record(Activity activity) {
        loadNativeAd(activity);
    }

    @Override
    protected AdEntryList loadSources(Activity activity, AdLoadRequest request) {
        return AdConfig.loadResultAds(activity, request);
    }

    @Override
    protected void onAdReady() {
        EventBus.getDefault().post(new MessageEvent(2));
    }

    /**
     * Shows the ad in container, or requests it when there is none yet.
     */
    public void load(Activity activity, ViewGroup container) {
        if (adView == null) {
            record(activity);
            return;
        }
        showNativeAd(activity, container);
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
