/*
 * Sets up process-wide services when the app starts. onCreate opens the tips database session that
 * getTipsDaoSession returns and reads the saved language. It configures the shared AppConfig with
 * launch and result activities and ad ids, plus listeners that pass snooze, reminder and
 * notification events to the reminder helpers. It then installs a crash handler, starts crash
 * reporting on a background thread unless a pref turns it off, and sets up analytics and logging.
 * The public static flags hold app-wide status for other classes to read and set.
 */
package zalledex.formen.fitness.wali.base;

import android.app.Application;
import android.util.Log;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.activity.ExerciseResultActivity;
import zalledex.formen.fitness.wali.tips.dao.DaoSession;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.CrashHandler;
import zalledex.formen.fitness.wali.utils.reminder.ReminderManager;
import zalledex.formen.fitness.wali.utils.reminder.ReminderNotifier;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.zj.lib.guidetips.ExercisesUtils;
import com.cylalor.exerciseanalytics_lib.ExerciseAnalytics;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.ads.AdConfig;
import com.cylalor.thirtydaylib.ads.LocaleUtils;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.config.AdIdProvider;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import java.util.Locale;

public class BaseApp extends Application {
    public static boolean hasLaunched = false;
    public static boolean isPremium = false;
    public static boolean isRated = false;
    public static boolean isTrialActive = false;
    public static boolean isDebugBuild = false;

    /**
     * Null until onCreate has run, so any caller before that gets null.
     */
    private static DaoSession tipsDaoSession;

    public static DaoSession getTipsDaoSession() {
        return tipsDaoSession;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        tipsDaoSession = new DaoSession(new DaoSession.OpenHelper(this, "tips-db").getWritableDb());
        ExercisesUtils.setGaTrackingId("YOUR_GA_TRACKING_ID");
        // -1 is the fallback passed to LocaleUtils when no language index has been saved.
        Locale locale = LocaleUtils.getLocale(this, Prefs.getInt(this, "langage_index", -1));
        Log.e("--language--", locale.getLanguage() + "---" + locale.getCountry());
        // AppConfig receives the value returned by applying the saved locale to this context, not
        // the raw locale.
        AppConfig.getInstance(this).init(this, LocaleUtils.applyLocale(this, locale),
                "YOUR_GA_TRACKING_ID", LWIndexActivity.class, ExerciseResultActivity.class, true, AdConfig.unusedTextN, AdConfig.groupBUnusedA, AdConfig.groupVUnusedU, AdConfig.unusedP, AdConfig.unusedN, AdConfig.unusedQ
                , AdConfig.unusedO, AdConfig.unusedR2, "", AdConfig.unusedS, AdConfig.unusedT, new AdIdProvider() {
            @Override
            public String getBannerAdId() {
                return "YOUR_AD_UNIT_ID_1";
            }

            @Override
            public String getNativeBannerAdId() {
                return "";
            }

            @Override
            public String getNativeAdId() {
                return "";
            }

            @Override
            public String getInterstitialAdId() {
                return "YOUR_AD_UNIT_ID_2";
            }

            @Override
            public String getResultNativeAdId() {
                return "YOUR_AD_UNIT_ID_3";
            }

            @Override
            public String getExitAdId() {
                return "YOUR_AD_UNIT_ID_4";
            }

            @Override
            public String getVideoAdId() {
                return "";
            }

            @Override
            public String getRewardAdId() {
                return "";
            }
        });
        // Each listener works through the application context, so reminders and notifications can
        // be handled with no activity open.
        AppConfig.getInstance(this).setSnoozeListener(new AppConfig.SnoozeListener() {
            @Override
            public void onSnooze() {
                new ReminderNotifier(BaseApp.this).scheduleSnooze();
            }
        });
        AppConfig.getInstance(this).trainDayDefaultOffset = 0;
        AppConfig.getInstance(this).setReminderListener(new AppConfig.ReminderListener() {
            @Override
            public void onReminder() {
                ReminderManager.getInstance().updateReminder(BaseApp.this, true);
            }
        });

        AppConfig.getInstance(this).setNotificationListener(new AppConfig.NotificationListener() {
            @Override
            public void onCancel() {
                new ReminderNotifier(BaseApp.this).cancelCustomNotification();
            }

            @Override
            public void onShow(String title, String content) {
                new ReminderNotifier(BaseApp.this).showCustomNotification(title, content);
            }
        });
        // Replaces the default handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        try {
            // The "enable_fabric" pref defaults to true, so crash reporting starts unless it has
            // been stored as false. It starts on its own thread so it does not delay onCreate. The
            // catch blocks cover only the pref read and the thread start; a failure inside the new
            // thread is not caught here.
            if (AppPrefs.getBoolean(BaseApp.this, "enable_fabric", true)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        io.fabric.sdk.android.Fabric.with(getApplicationContext(), new Crashlytics(), new CrashlyticsNdk());
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        ExerciseAnalytics.setTrackingId("YOUR_GA_TRACKING_ID");
        Logger.init().logLevel(LogLevel.FULL);

        setupExtras();
    }

    private void setupExtras() {
    }
}
