/*
 * Main workout screen: a paged card carousel at the top picks a difficulty level of the current
 * plan, and a list below shows that level's days. onCreate applies the saved language and the
 * new-user flag before super.onCreate, and initViews then sets up units, ads, text-to-speech,
 * reminders, the drawer, the list and the carousel. Each onResume reloads the day groups from
 * AppConfig for the saved plan and level, and pushes them into both the carousel and the list.
 * Choosing a page stores the level position and refreshes the list, and tapping a card or a row
 * opens the action intro for a day. Menu, drawer and back-key handling share the app wall dialog,
 * the AppState singleton flags and the dayGroups/dayList pair.
 */
package zalledex.formen.fitness.wali;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalledex.formen.fitness.wali.activity.AloneAdActivity;
import zalledex.formen.fitness.wali.activity.LWActionIntroActivity;
import zalledex.formen.fitness.wali.activity.LWCalendarActivity;
import zalledex.formen.fitness.wali.activity.LevelSelectActivity;
import zalledex.formen.fitness.wali.activity.SettingActivity;
import zalledex.formen.fitness.wali.activity.SettingReminder;
import zalledex.formen.fitness.wali.adapter.LevelListAdapter;
import zalledex.formen.fitness.wali.adapter.history.WorkoutStatusViewHolder;
import zalledex.formen.fitness.wali.ads.appwall.AppWallCallback;
import zalledex.formen.fitness.wali.ads.appwall.AppWallDialog;
import zalledex.formen.fitness.wali.common.AppConstants;
import zalledex.formen.fitness.wali.common.DefaultTtsProvider;
import zalledex.formen.fitness.wali.service.GoogleFitService;
import zalledex.formen.fitness.wali.tips.TipListActivity;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.AppUtils;
import zalledex.formen.fitness.wali.utils.FeedbackDialogHelper;
import zalledex.formen.fitness.wali.utils.RateUsHelper;
import zalledex.formen.fitness.wali.utils.SelfAdHelper;
import zalledex.formen.fitness.wali.utils.UnitPrefs;
import zalledex.formen.fitness.wali.utils.reminder.ReminderManager;
import zalledex.formen.fitness.wali.utils.reminder.ReminderNotifier;
import zalledex.formen.fitness.wali.views.ThemedDialog;
import zalledex.formen.fitness.wali.views.WorkoutPagerAdapter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.rateus.lib.listener.RateListener;
import com.zj.lib.tts.SynthesizeAllTtsSoundsService;
import com.zj.lib.tts.TtsChecker;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.callback.TtsInitListener;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.activity.ExerciseListActivity;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.AnalyticsTrackerOne;
import com.cylalor.thirtydaylib.ads.AnalyticsTrackerTwo;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.LocaleUtils;
import com.cylalor.thirtydaylib.ads.LogFileLocator;
import com.cylalor.thirtydaylib.ads.PlayStoreHelper;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.ads.RateStatusHelper;
import com.cylalor.thirtydaylib.ads.ServiceUtils;
import com.cylalor.thirtydaylib.ads.permission.PermissionRequester;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.data.AdConfig;
import com.cylalor.thirtydaylib.data.AppState;
import com.cylalor.thirtydaylib.dialog.ConfirmDialog;
import com.cylalor.thirtydaylib.model.DayWorkout;
import com.obrobex.baseadlib.AdManager;
import com.obrobex.baseadlib.log.AdLogger;

import java.util.ArrayList;
import java.util.Random;

/**
 * 主页面
 */
public class LWIndexActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, WorkoutStatusViewHolder.OnPositionClickListener {

    /**
     * Request code used when opening AloneAdActivity; onActivityResult reacts to result code 77
     * under this code by opening the app wall.
     */
    private final int defaultRequest = 100;
    /**
     * True from initViews until onDestroy, so other code can check whether this screen is alive
     * without holding a reference to it.
     */
    public static boolean active = false;
    /**
     * Read from the launch intent in initViews; when true, text-to-speech is set up again and a
     * reminder-click event is logged with the locale language and the stored reminder tip.
     */
    private boolean fromNotification = false;
    /**
     * Animated app wall menu icon, captured in updateAppWallItem; onResume restarts it and onPause
     * stops it, each through a posted Handler message.
     */
    private AnimationDrawable animDrawable;
    /**
     * Set by onMenuOpened and cleared in onPanelClosed, so the options menu is rebuilt only after
     * a menu was actually opened.
     */
    private boolean menuOpened;
    public static String tagSelectTab = "tag_select_tab";
    /**从桌面进入还是从其他界面，其他界面回退到主界面后，主界面不显示Rate Us*/
    public static String tagFromDesktop = "tag_from_desktop";
    /**
     * Defaults to true when the extra is absent, so a plain launch can show the rate prompt and
     * only callers that pass false suppress it.
     */
    private boolean fromDesktop = true;


    //--language
    private int langRequestCode = 1000;
    /**更改语言，重启*/
    public boolean restarting = false;

    /**
     * views
     */
    private RelativeLayout viewPagerContainer;
    /**
     * Created in setupViewPager around the shared dayGroups list, which stays empty until
     * loadDayGroups fills it on resume.
     */
    private WorkoutPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private LinearLayout aloneAdLayout;
    private FrameLayout funnyAdLayout;
    private RecyclerView recyclerView;
    private TextView unreadText;
    private View newTipsDot;
    private ConfirmDialog tipDialog;

    /**
     * Created in initViews with dayList and finishedDays; updateAdapter and the reset dialog
     * replace its data through updateData.
     */
    private LevelListAdapter levelAdapter;
    private PermissionRequester.PermissionRequest permissionHelper;
    /**
     * Always one entry of dayGroups, the group for the saved level position; the list adapter and
     * openActionIntro both read from it.
     */
    private ArrayList<DayWorkout> dayList = new ArrayList<>();
    private ArrayList<Long> finishedDays = new ArrayList<>();
    private final int defaultLimit = 100;
    /**
     * Starts at -1 so the first updateAdapter call always scrolls, because no adapter position can
     * equal -1.
     */
    private int lastPosition = -1;
    private int mode = 30;
    private boolean hasShownTip = false;
    /**
     * One list of day workouts per level id of the current plan, in the plan's order, so a pager
     * page index equals a level position.
     */
    private ArrayList<ArrayList<DayWorkout>> dayGroups = new ArrayList<>();

    @Override
    public int getLayoutId() {
        // Layout inflated for this screen; findViews expects it to contain every id looked up
        // there.
        return R.layout.lw_activity_main;
    }

    @Override
    public void findViews() {
        // Looks up every view the rest of the class dereferences without null checks, such as
        // recyclerView, aloneAdLayout and unreadText, so this must run before initViews uses them.
        funnyAdLayout = (FrameLayout) findViewById(R.id.ly_funny_ad);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        aloneAdLayout = (LinearLayout) findViewById(R.id.ly_alone_self_ads);
        viewPagerContainer = (RelativeLayout) findViewById(R.id.main_viewPagerContainer);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        unreadText = (TextView) findViewById(R.id.iv_unread);
        newTipsDot = findViewById(R.id.new_tips_dot_view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            new AsyncTask<Integer, Integer, String>() {
                @Override
                protected String doInBackground(Integer... params) {

                    return null;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getIntent() != null) {
            // Defaults to false, so a missing extra never clears a flag that AppState already
            // holds; only a true value is copied across.
            boolean isNewUser = getIntent().getBooleanExtra("isNewUser", false);
            if (isNewUser) {
                AppState.getInstance().isNewUser = true;
            }
        }

        // Uses index -1 when no language was ever chosen, and runs before super.onCreate so the
        // inflated layout picks up the locale.
        LocaleUtils.setLanguage(this, Prefs.getInt(this, "langage_index", -1));
        // This must stay after setLanguage, and the isNewUser flag must be set before it,
        // because initDefaultUnits reads AppState isNewUser during view setup.
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the window this adjusts belongs to the fully created
        // activity.
        setupStatusBar();
        // Starts the text-to-speech engine check; results from that flow come back through
        // onActivityResult, where request code 2 is handed to TtsChecker.
        TtsChecker.getInstance(this).checkEngine(this);

    }



    /**
     * Pushes the current dayGroups into the pager and jumps to the saved level position; each step
     * is skipped while its view or adapter does not exist yet.
     */
    private void refreshPager() {
        if (pagerAdapter != null) {
            pagerAdapter.updateData(dayGroups);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(AppUtil.getLevelPos(this));
        }
    }

    /**
     * Sizes the pager narrower than the screen so neighbouring cards peek in from the sides. For a
     * 1080 px wide screen the page is (int)(1080 × 0.83) = 896 px wide and 180 dp tall, with an 8
     * dp left margin for the first page.
     */
    private void setupViewPager() {
        if (viewPager != null && viewPagerContainer != null) {
            //view pager
            int width = (int) (AppUtils.getScreenWidth(LWIndexActivity.this) * 0.83f);
            final int height = AppUtils.dpToPx(LWIndexActivity.this, 180);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.setMargins(AppUtils.dpToPx(LWIndexActivity.this, 8), 0, 0, 0);
            // With clipping off on both the pager and its container, the pages next to the current
            // one draw outside the pager's 896 px bounds instead of being cut off.
            viewPager.setClipChildren(false);
            viewPagerContainer.setClipChildren(false);
            viewPager.setLayoutParams(params);
            // Any card tap opens the list adapter's current day, whatever card position was
            // tapped, so the carousel always acts as a start button for the current level.
            pagerAdapter = new WorkoutPagerAdapter(LWIndexActivity.this, dayGroups, new WorkoutPagerAdapter.OnCardClickListener() {
                @Override
                public void onCardClick(int pos) {
                    if (levelAdapter != null) {
                        openActionIntro(levelAdapter.getCurrentDay());
                    }
                }
            });
            viewPager.setAdapter(pagerAdapter);
            viewPager.setPageTransformer(true, new WorkoutPagerAdapter.ZoomPageTransformer());
            // Keeps two pages on each side alive, so the peeking neighbours and the zoom transform
            // have views to draw during swipes.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setPageMargin(0);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (viewPager != null) {
                        int width = (int) (AppUtils.getScreenWidth(LWIndexActivity.this) * 0.83f);
                        int height = AppUtils.dpToPx(LWIndexActivity.this, 180);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

                        if (position == 0) {
                            params.setMargins(AppUtils.dpToPx(LWIndexActivity.this, 8), 0, 0, 0);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        } else if (position == dayGroups.size() - 1) {
                            params.setMargins(0, 0, AppUtils.dpToPx(LWIndexActivity.this, 8), 0);
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        } else {
                            params.setMargins(0, 0, 0, 0);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        }
                        viewPager.setLayoutParams(params);
                    }
                    // Guards the lookup so a position beyond the loaded groups leaves dayList
                    // unchanged instead of throwing.
                    if (dayGroups != null && dayGroups.size() > position) {
                        dayList = dayGroups.get(position);
                    }
                    // Persists the level so loadDayGroups and refreshPager restore the same page
                    // on the next resume.
                    AppUtil.setLevelPos(LWIndexActivity.this, position);
                    updateAdapter();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state){
                        // Fades the list in from fully transparent over 1000 ms each time a swipe
                        // settles, so the content change of the new level is animated.
                        case ViewPager.SCROLL_STATE_SETTLING:
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
                            objectAnimator.setDuration(1000);
                            objectAnimator.start();
                            break;
                    }
                }
            });
            // Forwards touches on the container to the pager, so swipes that start on the peeking
            // side cards, outside the pager's own bounds, still scroll it.
            viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.dispatchTouchEvent(event);
                }
            });
        }
    }

    /**
     * Rebuilds dayGroups from AppConfig for the saved plan index, one group per level id, then
     * selects the group at the saved level position. A level position outside the rebuilt list
     * throws here, which refreshDayStateInternal catches and logs.
     */
    private void loadDayGroups() {
        dayGroups.clear();
        for (int i = 0; i < AppConfig.getInstance(getApplicationContext()).levelIds[AppUtil.getPlanIndex(this)].length; i++) {
            dayGroups.add(AppConfig.getInstance(getApplicationContext()).getDayWorkouts(AppConfig.getInstance(getApplicationContext()).levelIds[AppUtil.getPlanIndex(this)][i]));
        }
        dayList = dayGroups.get(AppUtil.getLevelPos(this));
    }

    @Override
    public String getPageName() {
        // Page name reported through BaseActivity's getPageName.
        return "主页面";
    }

    /**
     * banner
     */
    private ImageView ivIcon = null, ivBanner = null;
    private View adView = null;

    /**
     * Listener notified once text-to-speech initialisation finishes, after initAd has run.
     */
    private OnReadyListener callback;

    @Override
    public void initViews() {
        //default unit
        initDefaultUnits();
        initTestFlag();

        AdManager.Config baseAdConfig = new AdManager.Config();
        baseAdConfig.serverUrl = "http://ad.ads-host.example/arm";
        baseAdConfig.logPath = LogFileLocator.getLogDir(this);
        baseAdConfig.testMode = false;
        if (Build.VERSION.SDK_INT >= 23) {
            // Compares with 0, the platform's granted result; devices below API 23 skip the
            // runtime check.
            baseAdConfig.storageGranted = android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
        }
        AdManager.init(this, baseAdConfig);
        if (AppConfig.getInstance(this).bannerEnabled) {
        }
        //tag_from_desktop
        fromDesktop = getIntent().getBooleanExtra(tagFromDesktop, true);
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        active = true;
        ReminderNotifier notifier = new ReminderNotifier(this);
        // Opening the main screen clears any reminder notifications that are still posted.
        notifier.cancelAllNotifications();

        Log.e("--data==", AppUtils.buildBackupJson(this));

        // Both branches initialise the shared TtsManager and run the same ready steps; only the
        // launch extra decides whether the default engine setup or the explicit provider, locale
        // and name setup is used.
        if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_FROM_MAIN_ACTIVITY", false)) {
            TtsManager.getInstance().init(this, new TtsInitListener() {
                @Override
                public void onInit() {
                    AppConstants.showTips = true;
                    Log.e("--banner--", "--initad1--");
                    initAd();
                    if (callback != null) {
                        callback.onReady();
                    }
                    onTtsReady();
                }
            });
        } else {
            TtsManager.getInstance().init(this, new DefaultTtsProvider(), getResources().getConfiguration().locale, "ArmTTS", null, "", new TtsInitListener() {
                @Override
                public void onInit() {
                    AppConstants.showTips = true;

                    Log.e("--banner--", "--initad2--");
                    initAd();
                    if (callback != null) {
                        callback.onReady();
                    }
                    onTtsReady();
                }
            });
        }

        // dayList is still empty here; onResume fills it through loadDayGroups and updateAdapter.
        levelAdapter = new LevelListAdapter(this, this, dayList, finishedDays);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(levelAdapter);

        initDrawer();

        //googlefit
        try {
            // The service starts only when all three hold: Play services report success, the user
            // enabled the Google Fit option, and authorisation was saved. Error is caught as well
            // as Exception, so a failure during the Play services check does not stop startup.
            boolean hasGooglePlayService = false;

            //check play service
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                hasGooglePlayService = true;
            }

            boolean openGoogleFit = Prefs.getBoolean(this, "google_fit_option", false);
            if (openGoogleFit && hasGooglePlayService) {
                boolean authed = Prefs.getBoolean(this, "google_fit_authed", false);
                if (authed) {
                    startService(new Intent(this, GoogleFitService.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // The prompt appears only when AdConfig allows it and the screen was opened from the
        // launcher or by a caller that did not pass false.
        if (AdConfig.canShowRateUs(this) && fromDesktop) {
            final RateStatusHelper rateHelper = new RateStatusHelper(this);
            new RateUsHelper().promptRateUs(this, new RateListener() {
                @Override
                public void onRate() {
                    //rate
                    PlayStoreHelper rate = PlayStoreHelper.getInstance();
                    rate.openUrl(LWIndexActivity.this, "https://play.google.com/store/apps/details?id=zalledex.formen.fitness.wali");
                    // Rate, later and feedback each store status 10; closing the prompt stores
                    // nothing.
                    rateHelper.saveStatus(10);
                }

                @Override
                public void onLater() {
                    rateHelper.saveStatus(10);
                }

                @Override
                public void onFeedback() {
                    rateHelper.saveStatus(10);
                    FeedbackDialogHelper.showFeedbackDialog(LWIndexActivity.this);
                }

                @Override
                public void onClose() {

                }

            });
        }


        // Read after initTestFlag has run, which stores 0 or 1 on first launch, so exactly one of
        // the two tracker events below fires for those values.
        int testFlag = AppPrefs.getInt(this, "test_flag", -1);

        if (fromNotification) {
            try {
                TtsManager.getInstance().init(this, DefaultTtsProvider.getInstance(), getResources().getConfiguration().locale, "ArmTTS", SettingActivity.class, "");
                String lan = getResources().getConfiguration().locale.getLanguage();
                String tip = AppPrefs.getString(this, "curr_reminder_tip", "");
                AnalyticsLogger.logEvent(this, "新提醒", "点击提醒" + lan, tip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (testFlag == 1) {
            AnalyticsTrackerOne.sendEventWithoutValue(this, "NEW NOTIF ALIVE", "NEW NOTIF ALIVE",
                    "NEW NOTIF ALIVE");
        } else if (testFlag == 0) {
            AnalyticsTrackerTwo.sendEventWithoutValue(this, "OLD NOTIF ALIVE", "OLD NOTIF ALIVE",
                    "OLD NOTIF ALIVE");
        }
        // Reminders are scheduled again on every creation of this screen.
        ReminderManager.scheduleReminders(this);
        refreshDayState();

        AppUtils.getLevelPos(this);
        SelfAdHelper.loadAds(this);
        setupViewPager();
    }

    /**
     * 显示或隐藏自推广告入口
     */
    private void refreshDayState() {
        // Hides the self-promotion entry when no country list is configured. Otherwise
        // canShowAloneAd decides, and when the entry is allowed the unread badge follows
        // AppState.showUnread.
        ArrayList<String> config = AdConfig.getAloneAdCountries(this);
        if (config == null || config.size() == 0) {
            aloneAdLayout.setVisibility(View.GONE);
        } else {
            if (config != null && config.size() > 0) {
                String language = getResources().getConfiguration().locale.getLanguage().toLowerCase();
                String country = getResources().getConfiguration().locale.getCountry().toLowerCase();

                boolean can = canShowAloneAd(config, language, country);
                if (can) {
                    if (AppState.getInstance().showUnread) {
                        unreadText.setVisibility(View.VISIBLE);
                    } else {
                        unreadText.setVisibility(View.GONE);
                    }
                    // Clicking clears the badge both on screen and in AppState, then opens the
                    // promotion screen with defaultRequest so a 77 result can open the app wall.
                    aloneAdLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unreadText.setVisibility(View.GONE);
                            AppState.getInstance().showUnread = false;
                            startActivityForResult(new Intent(LWIndexActivity.this, AloneAdActivity.class), defaultRequest);
                        }
                    });
                } else {
                    aloneAdLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initDrawer() {
        setupDrawer();
    }

    private boolean canShowAloneAd( ArrayList<String> config, String language, String country) {

        return false;
    }

    /**
     * Picks 0 or 1 at random once and persists it, so a user stays in the same notification test
     * group on later launches.
     */
    private void initTestFlag() {
        //init test flag
        int Flag = AppPrefs.getInt(this, "test_flag", -1);

        if (Flag == -1) {
            //0-1随机数
            int random = new Random().nextInt(2);
            AppPrefs.putInt(this, "test_flag", random);
        }
    }

    private void onTtsReady() {
        if (AppConfig.instance == null) {
        }
    }





    /**
     * 第一次启动，完全使用默认识别
     * 非第一次启动使用用户设置过的
     */
    private void initDefaultUnits() {

        //第一次启动默认单位
        if (AppState.getInstance().isNewUser) {
            /**判断是否设置过单位*/
            if (!AppPrefs.getBoolean(this, "HAS_CHANGE_DEFAULT_UNIT", false)) {
                // The guard flag is set first, so the defaults below are written only once and
                // never override units chosen later.
                AppPrefs.putBoolean(this, "HAS_CHANGE_DEFAULT_UNIT", true);

                /**默认不展示tip_leg*/
                Prefs.putBoolean(this, "has_show_tip_leg", true);

                // The country is lowercased because the list below is lowercase; a locale without
                // a country gives an empty string and takes the non-listed branch.
                String country = this.getResources().getConfiguration().locale
                        .getCountry().toLowerCase();
                if (country.equals("us") || country.equals("gb")
                        || country.equals("ca") || country.equals("au")
                        || country.equals("nz") || country.equals("ie") || country.equals("in")
                        || country.equals("my") || country.equals("lk") || country.equals("hk")) {
                    AppPrefs.putInt(this, "height_unit", 3);
                    UnitPrefs.setHeightUnit(this, 3);
                } else {
                    AppPrefs.putInt(this, "height_unit", 0);
                    UnitPrefs.setHeightUnit(this, 0);
                }

                if (country.equals("us") || country.equals("gb")
                        || country.equals("ca") || country.equals("au")
                        || country.equals("nz") || country.equals("ie") || country.equals("in")
                        || country.equals("my") || country.equals("lk") || country.equals("hk")) {
                    AppPrefs.putInt(this, "weight_unit", 0);
                    UnitPrefs.setWeightUnit(this, 0);
                } else {
                    AppPrefs.putInt(this, "weight_unit", 1);
                    UnitPrefs.setWeightUnit(this, 1);
                }

                // Records the time of the first launch in milliseconds, written inside the same
                // once-only guard.
                AppPrefs.putLong(this, "first_use_day", System.currentTimeMillis());
            }
        }
    }



    @Override
    protected void onResume() {
        onResumeHook();
        TtsChecker.updateState(this);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (animDrawable != null && !animDrawable.isRunning()) {
                    animDrawable.start();
                }
            }
        });
        refreshDayStateInternal();

        super.onResume();
    }

    /**
     * Reloads groups, then refreshes pager and list. After 500 ms it offers to restart the current
     * level if that level is marked completed. A failed reload is logged and the refresh still
     * runs with the previous dayList.
     */
    private void refreshDayStateInternal() {
        try {
            loadDayGroups();
        } catch (Exception e) {
            AnalyticsLogger.logException(this, "LWIndexActivity初始化列表数据", e, false);
            e.printStackTrace();
        }
        if (dayList != null) {
            refreshPager();
            updateAdapter();
            // 当前难度已全部完成时，询问是否重新开始
            final boolean completed = dayGroups.size() > AppUtil.getLevelPos(this) && AppConfig.getInstance(getApplicationContext()).plans
                    .get(AppUtil.getPlanIndex(this)).levels.get(AppUtil.getLevelPos(this)).completed;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (completed) {
                        try {
                            tipDialog = new ConfirmDialog(LWIndexActivity.this,
                                    getString(R.string.td_tip),
                                    getString(R.string.td_tip_recomplete),
                                    getString(R.string.td_no),
                                    getString(R.string.td_yes),
                                    true);
                            tipDialog.setDismissOnTouchOutside(false);
                            tipDialog.setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsLogger.logEvent(LWIndexActivity.this, "LWIndexActivity",
                                            "该难度完成后弹窗-点击NO", "");
                                    tipDialog.dismiss();
                                }
                            });
                            tipDialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsLogger.logEvent(LWIndexActivity.this, "LWIndexActivity",
                                            "该难度完成后弹窗-点击YES", "");
                                    tipDialog.dismiss();
                                    // Resets the level, reloads level data into AppConfig,
                                    // rebuilds the groups and pushes them into both list and
                                    // pager, in that order, so the views read the refreshed data.
                                    AppUtil.resetLevel(LWIndexActivity.this);
                                    AppConfig.getInstance(LWIndexActivity.this).reloadLevels();
                                    loadDayGroups();
                                    levelAdapter.updateData(dayList, finishedDays);
                                    refreshPager();
                                }
                            });
                            tipDialog.showDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {

        // Stopping is posted too, keeping it ordered after any start that onResume or
        // updateAppWallItem already queued.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (animDrawable != null && animDrawable.isRunning()) {
                    animDrawable.stop();
                }
            }
        });

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lw_menu_main, menu);

        // Chooses the alternate menu or the app wall item from the menu country list and the
        // current locale's lowercase language and country.
        ArrayList<String> config = AdConfig.getMenuCountries(this);
        boolean can = canShowAloneAd(config, getResources().getConfiguration().locale.getLanguage().toLowerCase(), getResources().getConfiguration().locale.getCountry().toLowerCase());

        if (can) {
            inflateAltMenu(menu);
        } else {
            updateAppWallItem(menu);
        }
        return true;
    }

    /**
     * Shows the app wall item only when AdConfig enables it, and starts its icon animation looping
     * after 500 ms. An icon that is not an AnimationDrawable makes the cast throw, which the catch
     * absorbs, leaving the item visible without animation.
     */
    private void updateAppWallItem(Menu menu) {
        MenuItem appwallItem = menu.findItem(R.id.action_appwall);
        if (AdConfig.isAppWallEnabled(this)) {
            if (appwallItem != null) {
                try {

                    appwallItem.setVisible(true);

                    animDrawable = (AnimationDrawable) appwallItem.getIcon();
                    animDrawable.setOneShot(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (animDrawable != null && !animDrawable.isRunning()) {
                                animDrawable.start();
                            }
                        }
                    }, 500);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (appwallItem != null) {
                appwallItem.setVisible(false);
            }
        }
    }

    private void onResumeHook() {


    }

    private void inflateAltMenu(Menu menu) {

    }

    private AppWallDialog appWall;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_appwall:
                // Ads are turned off while the app wall is open and turned back on by its close
                // callback or by the back key.
                AppUtil.setAdEnabled(this, false);

                // Created lazily and reused until it is closed; the close callback destroys it and
                // clears the field, so the next tap builds a fresh one.
                if (appWall == null) {
                    appWall = new AppWallDialog(this, new AppWallCallback() {
                        @Override
                        public void onClose() {
                            if (appWall != null) {
                                AppUtil.setAdEnabled(LWIndexActivity.this, true);

                                appWall.destroy(LWIndexActivity.this);
                                appWall = null;
                            }
                        }
                    });
                }
                appWall.show(this, funnyAdLayout);
                AnalyticsLogger.logEvent(this, "LWIndexActivity", "点击mobvista", "显示趣味广告", null);
                AnalyticsLogger.logEvent(this, "主页", "点击灯塔", "");
                break;

            case R.id.action_level:
                // Moving to level selection finishes this screen, so returning from there needs a
                // fresh launch of it.
                startActivity(new Intent(LWIndexActivity.this, LevelSelectActivity.class));
                finish();
                AnalyticsLogger.logEvent(this, "主页", "点击level", "");
                break;
            default:
                break;
        }
        // Always passes the item on to the superclass, even after handling it here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupToolbar() {
        //set title
        getSupportActionBar().setTitle(getString(R.string.app_name));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Request code 2 results are handed to TtsChecker; its return value is not used.
        if (requestCode == 2) {
            if (TtsChecker.getInstance(this).onActivityResult(this, resultCode, data)) {
            }
        }

        if (requestCode == langRequestCode) {
            // Result 101 from the language screen finishes this instance, marks it as restarting,
            // applies the saved language and launches a new instance so the layout is rebuilt in
            // that language.
            if (resultCode == 101) {
                finish();
                //重启
                restarting = true;
                LocaleUtils.setLanguage(this, Prefs.getInt(this, "langage_index", -1));
                startActivity(new Intent(this, LWIndexActivity.class));
            }
        }

        if (requestCode == defaultRequest) {
            // Result 77 from the promotion screen opens the app wall in the same way as the menu
            // item does.
            if (resultCode == 77) {
                AppUtil.setAdEnabled(this, false);

                if (appWall == null) {
                    appWall = new AppWallDialog(this, new AppWallCallback() {
                        @Override
                        public void onClose() {
                            if (appWall != null) {
                                AppUtil.setAdEnabled(LWIndexActivity.this, true);
                                appWall.destroy(LWIndexActivity.this);
                                appWall = null;
                            }
                        }
                    });
                }
                appWall.show(this, funnyAdLayout);
                AnalyticsLogger.logEvent(this, "MainActivity", "点击mobvista", "显示趣味广告", null);
                AnalyticsLogger.logEvent(this, "主界面", "通过内推显示灯塔", "");
                AdLogger.getInstance().log(this, "主界面-点击灯塔");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    protected void onDestroy() {
        // Clears the alive flag, releases any open app wall and resets indexShown, so a later
        // instance starts from a clean state.
        active = false;
        if (appWall != null) {
            appWall.destroy(this);
            appWall = null;
        }
        AppState.getInstance().indexShown = false;

        Log.e("--pos--des--", AppUtil.getLevelPos(this) + "---");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back closes the app wall, then the drawer, then the activity
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The final exit branch resets the AppState flags (not new user, index not shown,
            // unread badge on, ad not shown) so the next launch starts afresh. It then stops
            // text-to-speech only when it is idle.
            if (appWall != null) {
                AppUtil.setAdEnabled(this, true);

                appWall.destroy(this);
                appWall = null;
            } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                AppState.getInstance().isNewUser = false;
                AppState.getInstance().indexShown = false;
                AppState.getInstance().showUnread = true;
                AppState.getInstance().adShown = false;

                stopTtsIfIdle();
                finish();
            }
        } else {
            // Every key other than back goes to the superclass, and its result is returned
            // unchanged.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Shuts down the shared TTS engine only when the service that synthesises all sounds is not
     * running, so background synthesis is not cut off. The service is matched by its full class
     * name.
     */
    private void stopTtsIfIdle() {
        if (!ServiceUtils.isServiceRunning(this, "com.zj.lib.tts.SynthesizeAllTtsSoundsService")) {
            TtsManager.getInstance().shutdown(getApplicationContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the pending request helper when one is set, then to the
        // superclass.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {

        super.onPanelClosed(featureId, menu);

        // For panel feature 108 closing after a menu was opened, the options menu is invalidated
        // so onCreateOptionsMenu runs again and sets up the app wall icon anew.
        if (featureId == 108 && menu != null) {
            if (menuOpened) {
                invalidateOptionsMenu();
                menuOpened = false;
            }
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        menuOpened = true;
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Callback type for the ready notification fired after text-to-speech initialisation.
     */
    public interface OnReadyListener {

        void onReady();
    }


    /**
     * adapter
     */
    private void updateAdapter() {
        if (levelAdapter != null) {
            levelAdapter.updateData(dayList, finishedDays);
            int newPos = levelAdapter.getCurrentDay();
            if (lastPosition != newPos && recyclerView != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(newPos - 1 < 0 ? 0 : newPos - 1, 0);
                lastPosition = newPos;
            }
        }
    }

    private AppBarLayout appBarLayout;

    /**
     * Clamps a negative position to 0, stores it under tag_day_pos, passes the day name and its
     * action list to the intro screen, and finishes this screen.
     */
    private void openActionIntro(int position) {
        if (position < 0) {
            position = 0;
        }
        selectedPosition = position;
        DayWorkout dayInfo = dayList.get(position);

        Prefs.putInt(LWIndexActivity.this, "tag_day_pos", position);
        Intent intent = new Intent(LWIndexActivity.this, LWActionIntroActivity.class);
        intent.putExtra(LWActionIntroActivity.EXTRA_NAME, dayInfo.day);
        intent.putExtra(LWActionIntroActivity.EXTRA_LIST, dayInfo.actions);
        // EXTRA_IS_STRETCH is true only when mode equals 1.
        intent.putExtra(LWActionIntroActivity.EXTRA_IS_STRETCH, mode == 1);
        startActivity(intent);
        finish();
    }

    private int selectedPosition;

    @Override
    public void onPositionClick(int position) {
        AnalyticsLogger.logEvent(this, "LWIndexActivity-list", "难度"+ AppUtils.getLevelPos(this), "点击"+position+"项");

        openActionIntro(position);
    }



    /**
     * drawer
     */
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    /**
     * Uses the toolbar from BaseActivity for the toggle; syncState must run after the listener is
     * set so the toggle icon matches the drawer's current open or closed state.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);


        //创建返回键，并实现打开关/闭监听
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                AnalyticsLogger.logEvent(LWIndexActivity.this, "抽屉打开", "", "");
            }
        };

        drawerLayout.setDrawerListener(mDrawerToggle);
        //设置按钮状态
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.drawer_action_select_plan:
                AnalyticsLogger.logEvent(this, "LWIndexActivity-抽屉菜单", "点击selectPlan", "");
                Intent intent = new Intent();
                intent.setClass(this, LevelSelectActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.td_slide_in_left,
                        R.anim.td_slide_out_right);
                break;
            case R.id.drawer_action_reminder:
                AnalyticsLogger.logEvent(this, "LWIndexActivity-抽屉菜单", "点击Reminder", "");
                intent = new Intent();
                intent.setClass(this, SettingReminder.class);
                startActivity(intent);
                overridePendingTransition(R.anim.td_slide_in_left,
                        R.anim.td_slide_out_right);
                break;
            case R.id.drawer_action_reset:
                AnalyticsLogger.logEvent(this, "LWIndexActivity-抽屉菜单", "点击Reset Progress", "");
                showResetDialog();
                break;
            case R.id.drawer_action_instructions:
                AnalyticsLogger.logEvent(this, "LWIndexActivity-抽屉菜单", "点击说明", "");
                Intent in = new Intent(this, ExerciseListActivity.class);
                in.putExtra(ExerciseListActivity.EXTRA_PAGE_NAME, ExerciseListActivity.LIST_TYPE_FIRST);
                in.putExtra(ExerciseListActivity.EXTRA_ACTIVITY_TITLE, getResources().getString(R.string.instructions));
                startActivity(in);
                overridePendingTransition(R.anim.td_slide_in_left,R.anim.td_slide_out_right);

                finish();
                break;
            case R.id.drawer_action_settings:
                AnalyticsLogger.logEvent(this, "LWIndexActivity-抽屉菜单", "点击Setting", "");
                startActivity(new Intent(this, SettingActivity.class));
                overridePendingTransition(R.anim.td_slide_in_left,
                        R.anim.td_slide_out_right);
                finish();
                break;
            case R.id.drawer_action_calendar:
                AnalyticsLogger.logEvent(this, "LWIndexActivity-抽屉菜单", "点击日历", "");
                startActivity(new Intent(this, LWCalendarActivity.class));
                overridePendingTransition(R.anim.td_slide_in_left,
                        R.anim.td_slide_out_right);
                finish();
                break;
            case R.id.drawer_action_tips:
                AnalyticsLogger.logEvent(this, "LWIndexActivity-抽屉菜单", "点击Tips", "");
                startActivity(new Intent(this, TipListActivity.class));
                overridePendingTransition(R.anim.td_slide_in_left,
                        R.anim.td_slide_out_right);
                break;
            case R.id.drawer_action_language:
                AnalyticsLogger.logEvent(this, "LWIndexActivity-抽屉菜单", "点击Language", "");
                try {
                    // Preselects the saved language index; -1 when none was saved leaves every
                    // choice unchecked.
                    int langPos = Prefs.getInt(this, "langage_index", -1);
                    new ThemedDialog.ThemedDialogBuilder(this)
                            .setSingleChoiceItems(LocaleUtils.languageNames, langPos, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing a language applies it, clears cached data, stops
                                    // the sound synthesis service and shuts down TTS. It then
                                    // reloads exercises, plans and tips in the new language and
                                    // restarts this screen with tips hidden until TTS is ready
                                    // again.
                                    LocaleUtils.setLanguage(LWIndexActivity.this, which);
                                    AppConfig.getInstance(LWIndexActivity.this).cachedData.clear();
                                    stopService(new Intent(LWIndexActivity.this, SynthesizeAllTtsSoundsService.class));
                                    TtsManager.getInstance().shutdown(
                                            LWIndexActivity.this.getApplicationContext());
                                    AppConfig.getInstance(LWIndexActivity.this.getApplicationContext()).reloadExercises();
                                    AppConfig.getInstance(LWIndexActivity.this.getApplicationContext()).reloadPlans();
                                    AppConfig.getInstance(LWIndexActivity.this.getApplicationContext()).reloadTips();
                                    AppConstants.showTips = false;

                                    finish();

                                    Intent intent = new Intent(LWIndexActivity.this, LWIndexActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * Yes wipes the workout data, then restarts this screen so it reloads from the reset state; No
     * has no listener, so it only dismisses the dialog.
     */
    private void showResetDialog() {
        new AlertDialog.Builder(this, R.style.v7_alert_dialog_theme)
                .setTitle(R.string.reset_progress)
                .setPositiveButton(R.string.td_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        resetProgress();
                        finish();
                        //refresh
                        startActivity(new Intent(LWIndexActivity.this, LWIndexActivity.class));
                    }

                }).setNegativeButton(R.string.td_no, null).show();
    }

    private void resetProgress() {
        AppUtils.resetWorkoutData(this);
    }

    /**
     * 通知栏颜色
     */
    private void setupStatusBar(){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets or clears the given flag bits on the window and applies the change. For flags 0b0110
     * and bits 0b0010, on=true leaves 0b0110 and on=false gives 0b0100; other bits are untouched.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
