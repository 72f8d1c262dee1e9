/*
 * Manages the single interstitial used on the splash screen and the remote settings that gate it.
 * Settings come from the splashAd object in the AdPrefs remote config and are cached in fields on
 * first use. They are a show interval (5 minutes by default), a splash stop time (3500 ms by
 * default) and two on/off switches. loadInterstitial and showIfReady both refuse while the last
 * show, saved in AdPrefs, is within the interval. A loaded ad counts as ready only within
 * AdConfig.cacheIntervalMs of loading, and closing or failing releases it.
 */
package zalledex.formen.fitness.wali.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import zalledex.formen.fitness.wali.ads.interstitial.AdListener;
import zalledex.formen.fitness.wali.ads.interstitial.InterstitialAd;
import zalledex.formen.fitness.wali.ads.interstitial.InterstitialAdLoader;

import com.cylalor.thirtydaylib.ads.AdConfig;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.EventLogger;
import com.obrobex.baseadlib.utils.AdPrefs;

import org.json.JSONObject;

public class SplashAdManager {

    private static SplashAdManager instance;

    private InterstitialAd interstitialAd;

    /**
     * -1 means not yet read. After a successful read, 1 disables and any other value enables.
     */
    private int showAdSetting = -1;
    private int showIntervalMs = 0;
    private int stopTimeMs = 0;
    private int showSplashSetting = -1;
    /**
     * Set when an ad is shown, so loadInterstitial replaces that ad instead of reusing it.
     */
    public boolean adShown = false;
    public SplashCloseListener closeListener;
    private long lastAdLoadTime = 0;

    public static synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    public void setCloseListener(SplashCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Returns false only while still inside the show interval. It returns true when a fresh,
     * unshown ad is cached or a new load has just started, not when loading completes. Example:
     * with an interval of 300000 ms and the last show 120000 ms ago, it returns false.
     */
    public synchronized boolean loadInterstitial(final Activity activity) {
        if (System.currentTimeMillis() - getLastShowTime(activity) < getShowInterval(activity)) {
            //还没到展示间隔，不加载
            return false;
        }

        boolean needRefresh = false;
        if(System.currentTimeMillis() - lastAdLoadTime > AdConfig.cacheIntervalMs){
            needRefresh = true;
        }

        if (interstitialAd != null&&!adShown&&!needRefresh) {
            return true;
        }

        // The previous ad is destroyed before the new loader replaces it.
        release();

        adShown = false;

        interstitialAd = new InterstitialAdLoader();
        interstitialAd.load(activity, new AdListener() {
            @Override
            public void onAdLoaded() {
                // This timestamp opens the cache window used by isReady and by the refresh check
                // above.
                lastAdLoadTime = System.currentTimeMillis();
                Log.e("Ads", "onInterstitialAdLoad");
                AnalyticsLogger.logEventWithDebugLog(activity, "Splash", "广告加载成功", "");
                EventLogger.getInstance().log(activity, "SplashM - onInterstitialAdLoad") ;

            }

            @Override
            public void onAdClicked() {
                Log.e("Ads", "onInterstitialAdClicked");
                AnalyticsLogger.logEventWithDebugLog(activity, "Splash", "广告点击", "");
                EventLogger.getInstance().log(activity, "SplashM - onInterstitialAdClicked") ;
            }

            @Override
            public void onAdClosed() {
                AnalyticsLogger.logEventWithDebugLog(activity,"Splash","广告关闭","");
                // The listener runs before release, while the ad object is still set.
                if (closeListener != null) {
                    closeListener.onClose();
                }
                try {
                    release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("Ads", "onInterstitialAdClosed");
                EventLogger.getInstance().log(activity, "SplashM - onInterstitialAdClosed") ;
            }

            @Override
            public void onAdFailed() {
                AnalyticsLogger.logEventWithDebugLog(activity,"Splash","广告加载失败","");
                Log.e("Ads", "onInterstitialAdFailed");
                EventLogger.getInstance().log(activity, "SplashM - onInterstitialAdFailed") ;
                try {
                    release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    /**
     * Show time is saved only when show succeeds, and that starts the next interval. It is written
     * with commit, so it is stored before this method returns.
     */
    public boolean showIfReady(Context context) {
        if (System.currentTimeMillis() - getLastShowTime(context) < getShowInterval(context)) {
            //还没到展示间隔，不展示
            return false;
        }

        if (interstitialAd != null && interstitialAd.show(context)) {
            saveLastShowTime(context);
            adShown = true;

            return true;
        }

        return false;
    }

    /**
     * An ad older than AdConfig.cacheIntervalMs counts as not ready, even if the loader still
     * reports it as loaded.
     */
    public boolean isReady(Context context) {
        if(System.currentTimeMillis() - lastAdLoadTime <= AdConfig.cacheIntervalMs){
            if (interstitialAd != null) {
                return interstitialAd.isLoaded(context);
            }
        }
        //超过缓存时间，需要重新加载
        return false;
    }

    public synchronized void release() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    private long getLastShowTime(Context context) {
        return AdPrefs.getPreferences(context)
                .getLong("last_splash_ad_show_time", 0);
    }

    private void saveLastShowTime(Context context) {
        AdPrefs.getPreferences(context).edit().putLong("last_splash_ad_show_time", System.currentTimeMillis()).commit();
    }

    /**
     * Returns the splashAd object as text. With no config or no splashAd entry, the empty result
     * makes the caller's JSONObject constructor throw, which keeps the defaults set just before.
     */
    private String readSplashConfig(Context context) {
        String configString = AdPrefs.getRemoteConfig(context);
        if (!configString.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(configString);
                return jsonObject.getJSONObject("splashAd").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";

    }

    /**
     * Reads all four settings only while the interval is still 0; after that the cached value is
     * returned, so this instance does not pick up later config changes.
     */
    public int getShowInterval(Context context) {
        if (showIntervalMs == 0) {
            try {
                showIntervalMs = 5 * 60 * 1000;
                stopTimeMs = 3500;
                String configString = readSplashConfig(context);
                JSONObject jsonObject = new JSONObject(configString);
                showIntervalMs = jsonObject.optInt("show_interval", 5 * 60 * 1000);
                stopTimeMs = jsonObject.optInt("splash_stop_time", 3500);

                showAdSetting = jsonObject.optInt("show_ad", 0);
                showSplashSetting = jsonObject.optInt("show_splash", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return showIntervalMs;
    }

    /**
     * Triggers a full read if the stop time is not set yet; with no usable config it returns the
     * 3500 ms default.
     */
    public int getStopTime(Context context) {
        if (stopTimeMs == 0) {
            loadConfig(context);
        }

        return stopTimeMs;
    }

    /**
     * Only an explicit show_ad of 1 disables ads. A missing key (default 0) and a failed read (-1)
     * both give true, and -1 makes the next call try the read again.
     */
    public boolean shouldShowAd(Context context) {
        if (showAdSetting == -1) {
            loadConfig(context);
        }

        if (showAdSetting == 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same rule for show_splash: only 1 skips the splash screen.
     */
    public boolean shouldShowSplash(Context context) {
        if (showSplashSetting == -1) {
            loadConfig(context);
        }

        if (showSplashSetting == 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Defaults are assigned before parsing, so a parse failure still leaves a 5 minute interval
     * and a 3500 ms stop time. In that case the two switches keep their previous values.
     */
    private void loadConfig(Context context) {
        try {
            showIntervalMs = 5 * 60 * 1000;
            stopTimeMs = 3500;

            String configString = readSplashConfig(context);
            JSONObject jsonObject = new JSONObject(configString);
            showIntervalMs = jsonObject.optInt("show_interval", 5 * 60 * 1000);
            stopTimeMs = jsonObject.optInt("splash_stop_time", 3500);
            showAdSetting = jsonObject.optInt("show_ad", 0);
            showSplashSetting = jsonObject.optInt("show_splash", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface SplashCloseListener {
        void onClose();
    }
}
