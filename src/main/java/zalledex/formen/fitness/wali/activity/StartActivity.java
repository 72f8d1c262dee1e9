/*
 * Launch screen that decides where the app opens and whether a splash interstitial shows first.
 * onCreate reads the remote splash settings through SplashAdManager. It then either navigates at
 * once, or shows a full-screen background and posts a delayed message 0 to the handler. The
 * handler navigates through goToNext and, when an ad is ready, shows it over the next screen. The
 * navigated flag is shared by both paths, so each instance navigates at most once. onCreate also
 * sets the language, TTS, the rate-prompt flag and the randomized ad flags, and starts caching
 * image URIs on a background thread.
 */
package zalledex.formen.fitness.wali.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.ads.SplashAdManager;
import zalledex.formen.fitness.wali.base.App;
import zalledex.formen.fitness.wali.common.DefaultTtsProvider;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.AppUtils;

import com.zj.lib.tts.TtsDataChecker;
import com.zj.lib.tts.TtsManager;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.activity.EmptyActivityForBannerAd;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.EventLogger;
import com.cylalor.thirtydaylib.ads.LocaleUtils;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.data.AdConfig;
import com.cylalor.thirtydaylib.data.AppState;
import com.cylalor.thirtydaylib.data.ImageUriCache;
import com.cylalor.thirtydaylib.fullads.FullAdManager;

public class StartActivity extends AppCompatActivity {

    /**
     * Set by the immediate path in onCreate or by the first handled message. Once it is true, any
     * later message returns early, so goToNext is not run twice.
     */
    private boolean navigated = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Message 0 is the only message posted. It is delayed by 1000 ms when an ad was
                // already ready, or by the configured stop time (3500 ms by default) while an ad
                // loads.
                case 0:
                    if (navigated) {
                        return;
                    }
                    navigated = true;

                    Log.e("splash ads", "is new user" + AppState.getInstance().isNewUser);

                    // Readiness is checked again here because the ad may have finished loading
                    // during the delay. The next screen is started before the ad is shown, so
                    // closing the ad reveals it. New users see no ad but still get ads enabled for
                    // the session.
                    if (shouldShowAd() && (SplashAdManager.getInstance().shouldShowAd(StartActivity.this))
                             && SplashAdManager.getInstance().isReady(StartActivity.this)) {
                        Log.e("splash ads", "check has ad - show");
                        EventLogger.getInstance().log(StartActivity.this, "check has ad - show") ;
                        setAdFlag(true);
                        goToNext();
                        if (!AppState.getInstance().isNewUser) {
                            SplashAdManager.getInstance().showIfReady(StartActivity.this);
                        }
                        return;
                    }

                    setAdFlag(false);
                    goToNext();
                    break;
            }
        }
    };

    /**
     * While the preference has_show_level_select is still false, the app goes to
     * LevelSelectActivity. Otherwise it goes to LWIndexActivity, marked as coming from the main
     * activity only when TTS is enabled in AdConfig.
     */
    public Intent createNextIntent() {
        Intent intent;
        if (!AppPrefs.getBoolean(this, "has_show_level_select", false)) {
            intent = new Intent(this, LevelSelectActivity.class);
        } else {
            intent = new Intent(this, LWIndexActivity.class);
            if (AdConfig.isTtsEnabled(this)) {
                intent.putExtra("EXTRA_FROM_MAIN_ACTIVITY", true);
            }
        }
        return intent;
    }

    public int getLayoutId() {
        return R.layout.splash;
    }

    /**
     * Returns true here, so both the onCreate check and the handler depend only on
     * SplashAdManager.shouldShowAd.
     */
    public boolean shouldShowAd() {
        return true;
    }

    /**
     * Inverts into the shared AppConfig.mIsSkipAllAds flag: true lets ads show, and false sets
     * skip-all.
     */
    public void setAdFlag(boolean value) {
        AppConfig.mIsSkipAllAds = !value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.init(this, false);
        // Applies the saved language index before any layout is inflated; -1 is the default when
        // none was saved.
        LocaleUtils.setLanguage(this, Prefs.getInt(StartActivity.this, "langage_index", -1));

        TtsDataChecker.getInstance(StartActivity.this).checkTtsData(this);

        if (Prefs.isNewUser(this)) {
            AppState.getInstance().isNewUser = true;
        }

        // Started before any navigation decision, so it is launched on every path, including when
        // the splash is skipped.
        Intent intent = new Intent(this, EmptyActivityForBannerAd.class);
        startActivity(intent);

        AnalyticsLogger.logEventWithDebugLog(this,"Splash","进入","");
        // When remote config disables the splash (show_splash equal to 1), no layout is set and
        // the next screen opens right away.
        if (!SplashAdManager.getInstance().shouldShowSplash(this)) {
            navigated = true;
            goToNext();
        } else {

            // The window feature and fullscreen flag are set before setContentView, because
            // requestWindowFeature must come before content is added. Failures are only logged, so
            // the splash still shows.
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            setContentView(getLayoutId());
            bindBackground();

            // If an ad is already cached, the screen waits 1 s. Otherwise it starts a load and
            // waits the full stop time. If loadInterstitial declines because the show interval has
            // not passed, FullAdManager loads its own ad instead.
            if (shouldShowAd() && SplashAdManager.getInstance().shouldShowAd(StartActivity.this)) {
                if (SplashAdManager.getInstance().isReady(StartActivity.this)) {
                    Log.e("splash ads", "check has ad");
                    EventLogger.getInstance().log(StartActivity.this, "check has ad") ;
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    Log.e("splash ads", "check no ad - load");
                    EventLogger.getInstance().log(StartActivity.this, "check no ad - load") ;
                    if (!SplashAdManager.getInstance().loadInterstitial(StartActivity.this)) {

                        Log.e("----full ad---", "--startpage load--");
                        FullAdManager.getInstance().loadAd(this);
                    }
                    handler.sendEmptyMessageDelayed(0, SplashAdManager.getInstance().getStopTime(StartActivity.this));
                }

            } else {
                handler.sendEmptyMessageDelayed(0, SplashAdManager.getInstance().getStopTime(StartActivity.this));
            }
        }

        new AsyncTask<Integer, Integer, String>() {
            @Override
            protected String doInBackground(Integer... params) {
                return null;
            }
        };

        // Only a launch with ACTION_MAIN and CATEGORY_LAUNCHER sets App.pendingRateCount to true;
        // any other starting intent sets it to false.
        if (getIntent() != null && getIntent().getAction() != null
                && Intent.ACTION_MAIN.equals(getIntent().getAction())
                && getIntent().getCategories() != null && getIntent().getCategories().size() > 0
                && getIntent().getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
            App.pendingRateCount = true;
        } else {
            App.pendingRateCount = false;
        }
        Log.e("BOOM", "can_count_rate=" + App.pendingRateCount);

        // init tts
        if (AdConfig.isTtsEnabled(this)) {
            TtsManager.getInstance().init(this, DefaultTtsProvider.getInstance(), getResources().getConfiguration().locale, "ArmTTS", SettingActivity.class, "");
        }

        // Written on every start, so first_exercise is false after any launch.
        Prefs.putBoolean(StartActivity.this, "first_exercise", false);

        int newRateIndex = AdConfig.getMobvistaRateIndex(this);
        int newRateResult = AdConfig.getMobvistaRateResult(this);

        int currRateIndex = AppPrefs.getInt(this, "curr_mobvista_rate_index", -1);
        int currRateResult = AppPrefs.getInt(this, "curr_mobvista_rate_result", -1);

        // Flags are rerolled only when either remote rate differs from the stored pair. On a first
        // run the stored -1 values differ unless the config itself returns -1, so a roll happens
        // and the new pair is saved.
        if (newRateIndex != currRateIndex || newRateResult != currRateResult) {
            randomizeAdFlags();

            AppPrefs.putInt(this, "curr_mobvista_rate_index", newRateIndex);
            AppPrefs.putInt(this, "curr_mobvista_rate_result", newRateResult);
        }


        // URI caching runs off the main thread so it does not delay the splash; the thread holds
        // this activity as its context until it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageUriCache.cacheAllImageUris(StartActivity.this);
            }
        }).start();
    }

    private void bindBackground() {
        // 设置背景图片
        ImageView bg = (ImageView) findViewById(R.id.iv_bg);
        try {
            bg.setImageResource(R.drawable.bg_splash);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each flag gets its own roll, and a roll inside 1..rate turns that ad off. Example: with rate
     * 30, a roll of 25 stores show_funny_ad_index false, and a roll of 31 stores true.
     */
    private void randomizeAdFlags() {
        int indexRandomNumber = AppUtils.randomInt(100) + 1;
        int resultRandomNumber = AppUtils.randomInt(100) + 1;

        int mobvistaRateIndex = AdConfig.getMobvistaRateIndex(this);
        int mobvistaRateResult = AdConfig.getMobvistaRateResult(this);

        if (indexRandomNumber > 0 && indexRandomNumber <= mobvistaRateIndex) {
            AppPrefs.putBoolean(this, "show_funny_ad_index", false);
        } else {
            AppPrefs.putBoolean(this, "show_funny_ad_index", true);
        }

        if (resultRandomNumber > 0 && resultRandomNumber <= mobvistaRateResult) {
            AppPrefs.putBoolean(this, "show_funny_ad_result", false);
        } else {
            AppPrefs.putBoolean(this, "show_funny_ad_result", true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 2 go to TtsDataChecker; all other codes get the default
        // handling.
        if (requestCode == 2) {
            TtsDataChecker.getInstance(StartActivity.this).onActivityResult(this, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed message so the handler cannot start the next screen after this
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Starts the next screen and finishes the splash, so pressing back does not return to it.
     */
    private synchronized void goToNext() {
        startActivity(createNextIntent());
        finish();
    }
}
