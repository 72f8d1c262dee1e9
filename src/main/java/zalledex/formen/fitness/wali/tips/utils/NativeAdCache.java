/*
 * Keeps at most one loaded native ad view in a process-wide singleton: loadAd starts a request
 * only when nothing is cached or loading, the load callback stores the view and announces it, and
 * showCachedAd moves the cached view into a caller's container. A listener handed to showCachedAd
 * is kept and called when a later load finishes, so a screen that found no ad can be told once one
 * arrives. reset drops the view, listener and singleton so the next getInstance starts empty.
 */
package zalledex.formen.fitness.wali.tips.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cylalor.thirtydaylib.ads.AdConfig;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.event.MessageEvent;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdLoadRequest;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.ads.loader.NativeAdLoader;

import org.greenrobot.eventbus.EventBus;

public class NativeAdCache {
    private static NativeAdCache instance = null;
    private View adView;
    private boolean loading = false;
    private CacheReadyListener listener;

    public synchronized static NativeAdCache getInstance() {
        if (instance == null) {
            instance = new NativeAdCache();
        }
        return instance;
    }

    public void loadAd(Activity activity) {
        // The loading flag keeps overlapping calls from starting a second request while one is
        // pending.
        if (adView == null && !loading) {
            loading = true;
            AdLoadRequest adRequest = new AdLoadRequest(new NativeAdListener() {
                @Override
                public void onAdLoaded(Context context, View view) {
                    loading = false;
                    if (view == null) {
                        return;
                    }
                    adView = view;
                    if (listener != null) {
                        listener.onReady();
                    }
                    // Besides the single listener, the ready state is also broadcast on the
                    // default EventBus as a MessageEvent with code 2.
                    EventBus.getDefault().post(new MessageEvent(2));
                }

                @Override
                public void onAdClicked(Context context) {

                }

                @Override
                public void onAdLoadFailed(Context context, AdError adError) {
                    // Clearing the flag lets the next loadAd call try again.
                    loading = false;
                }
            });

            new NativeAdLoader(activity, AdConfig.loadTipsAds(activity,adRequest));
        }
    }

    public boolean showCachedAd(BaseActivity activity, ViewGroup container, CacheReadyListener listener) {
        this.listener = listener;
        boolean showed = false;
        if (activity == null) {
            return showed;
        }
        if (adView != null) {
            container.removeAllViews();
            // A view can have only one parent, so it is taken out of its previous container, which
            // loses all its children, before being added here.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.addView(adView);
            showed = true;
        }
        return showed;
    }

    public void reset() {
        adView = null;
        instance = null;
        listener = null;
    }

    public interface CacheReadyListener {
        void onReady();
    }

}
