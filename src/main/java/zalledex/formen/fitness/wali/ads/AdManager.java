/*
 * Process-wide holder for one banner ad that can be moved between screens. loadAd starts a single
 * request and posts a MessageEvent(1) on the default EventBus when a view arrives. showAd then
 * moves that view into the caller's container. destroy releases both the current and pending
 * banners and drops the singleton, so the next getInstance starts fresh.
 */
package zalledex.formen.fitness.wali.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cylalor.thirtydaylib.ads.AdConfig;
import com.cylalor.thirtydaylib.event.MessageEvent;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdRequest;
import com.obrobex.baseadlib.ads.banner.BannerAd;
import com.obrobex.baseadlib.ads.listener.BannerAdListener;

import org.greenrobot.eventbus.EventBus;

public class AdManager {

    private static AdManager instance;

    /**
     * Non-null from the moment a request starts, so a second loadAd while one is in flight does
     * nothing. It is cleared on failure so that a later call can retry.
     */
    private BannerAd loadedAd;
    private BannerAd pendingAd;
    private View adView;
    private View pendingView;
    private long lastLoadTime = 0;
    private long lastShowTime = 0;
    private boolean viewAttached = false;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public synchronized void loadAd(final Activity activity) {
        if (loadedAd == null && activity != null) {
            AdRequest adCallback = new AdRequest(
                    new BannerAdListener() {
                        @Override
                        public void onAdLoad(Context context, View view) {
                            if (view != null) {
                                adView = view;
                                // The view arrives asynchronously, so the event is how screens can
                                // learn that a banner is available to show.
                                EventBus.getDefault().post(new MessageEvent(1));
                            }
                        }

                        @Override
                        public void onAdLoadFailed(Context context, AdError error) {
                            loadedAd = null;
                        }

                        @Override
                        public void onAdClick(Context context) {

                        }
                    });
            loadedAd = new BannerAd(activity, AdConfig.loadCalendarAds(activity, adCallback));
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public boolean showAd(Activity activity, ViewGroup adContainer) {
        try {
            // swap in the pending ad once the current one has been shown long enough
            if (System.currentTimeMillis() - lastShowTime > 30000 && pendingView != null) {
                if (loadedAd != null) {
                    loadedAd.destroy(activity);
                    loadedAd = null;
                }

                loadedAd = pendingAd;
                pendingAd = null;
                adView = pendingView;
                pendingView = null;
                lastShowTime = System.currentTimeMillis();
            }
            if (adView != null) {
                // Show time is recorded only on the first attach, so moving the view between
                // screens does not reset the 30 s count.
                if (!viewAttached) {
                    lastShowTime = System.currentTimeMillis();
                }
                viewAttached = true;
                adContainer.removeAllViews();
                // A view can have only one parent, so it is detached from its previous container
                // first; addView would throw otherwise.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                adContainer.addView(adView);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy(Activity activity) {
        if (loadedAd != null) {
            loadedAd.destroy(activity);
            loadedAd = null;
        }

        if (pendingAd != null) {
            pendingAd.destroy(activity);
            pendingAd = null;
        }

        adView = null;
        pendingView = null;

        instance = null;
    }

}
