/*
 * Shows one day's exercise list before a workout, or a rest-day screen when the passed list is
 * empty, and decides where Start leads. initViews reads the action list from the intent. It keeps
 * an untouched copy for counting and launching, and appends a placeholder row for the on-screen
 * list only. Start requests storage permission, and either outcome calls checkAdAndProceed. That
 * method may first show a splash or full-screen ad and leave proceeding to onResume. openNextPage
 * then either launches the workout player with the copy, or, for a rest day, records the day as
 * finished and returns to the index screen. Back and home both go to the index screen.
 */
package zalledex.formen.fitness.wali.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.adapter.ExerciseListAdapter;
import zalledex.formen.fitness.wali.ads.SplashAdManager;
import zalledex.formen.fitness.wali.utils.AppUtils;
import zalledex.formen.fitness.wali.utils.reminder.ReminderManager;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.activity.LWDoActionActivity;
import com.cylalor.thirtydaylib.activity.MediaPermissionActivity;
import com.cylalor.thirtydaylib.ads.ActionPreloader;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.ads.SoundPlayer;
import com.cylalor.thirtydaylib.ads.TimeUtils;
import com.cylalor.thirtydaylib.common.SafeClickListener;
import com.cylalor.thirtydaylib.data.AppState;
import com.cylalor.thirtydaylib.data.ImageUriCache;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.fullads.FullAdManager;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.model.DayProgress;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import java.util.ArrayList;
import java.util.Map;

public class LWActionIntroActivity extends MediaPermissionActivity {
    private ViewGroup restDayLayout;
    private TextView startText;
    private ImageView workoutImage;
    private TextView workoutsCount;
    private LinearLayout reportLayout;
    private android.support.v7.widget.Toolbar toolbar;
    private CoordinatorLayout listContainer;
    private ImageView levelImage;
    private View startButton;
    private ExerciseListAdapter adapter;

    /**
     * Intent keys: EXTRA_NAME carries the day number as text and EXTRA_LIST a serializable
     * ArrayList of Action.
     */
    public static String EXTRA_NAME = "name";
    public static  String EXTRA_LIST = "list";
    public static String EXTRA_IS_STRETCH = "tag_is_stretch";
    public static String EXTRA_SHOW_COMPLETE = "show_complete";
    public static String EXTRA_HAS_COMPLETE = "has_complete";

    private RecyclerView recyclerView;
    private ArrayList<Action> actions = new ArrayList<>();
    /**
     * Holds the workout exactly as received; actions has the same content plus the placeholder row
     * and feeds only the adapter.
     */
    private ArrayList<Action> originalActions = new ArrayList<>();
    /**
     * Matched in onActivityResult together with the result code 301.
     */
    private final int requestCode = 100;
    /**
     * Set on the first launch of the player, so repeated Start taps or later resumes do not open
     * it again.
     */
    private boolean started = false;
    /**
     * Limits finishCategory to one run per screen instance.
     */
    private boolean categoryFinished = false;

    public boolean destroyed = false;
    /**
     * Set when a splash or full-screen ad was shown from Start; onResume then carries on to the
     * next page when the user comes back to this screen.
     */
    private boolean fullAdShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.lw_activity_action_intro;
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        startButton = findViewById(R.id.btn_start);
        restDayLayout = (ViewGroup) findViewById(R.id.layout_rest_day);
        startText = (TextView) findViewById(R.id.text_start);
        workoutImage = (ImageView) findViewById(R.id.image_workout);
        workoutsCount = (TextView) findViewById(R.id.tv_workouts);
        reportLayout = (LinearLayout) findViewById(R.id.ly_report);
        toolbar = (Toolbar) findViewById(R.id.toolbar_rest_day);
        listContainer = (CoordinatorLayout) findViewById(R.id.list_container);
        levelImage = (ImageView) findViewById(R.id.iv_level);

    }

    @Override
    public void initViews() {

        actions = (ArrayList<Action>) getIntent().getSerializableExtra(EXTRA_LIST);
        // The copy is taken before the placeholder is added, so originalActions.size() is the real
        // exercise count used for the counter, the rest-day title and the player.
        originalActions = new ArrayList<>(actions);

        // placeholder item appended after the real actions
        Action action = new Action();
        // The id -100 sets this row apart from the real actions.
        action.actionId = -100;
        actions.add(action);

        if(actions != null){
            // Because of the placeholder, a size of 1 or less means there are no real actions, so
            // the day is a rest day.
            if (actions.size() <=1) {

                listContainer.setVisibility(View.GONE);
                setSupportActionBar(toolbar);
                toolbar.setVisibility(View.VISIBLE);
                restDayLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                startText.setText(getResources().getString(R.string.td_finished));

                int dayNo = AppUtil.getDayPos(this);
                Map<String, DayProgress> map = AppUtil.getDayProgressMap(this);
                int category = AppUtil.getLevelPos(this);

                // Keys join the value from getLevelPos with a day number: with 2 and day 5, the
                // lookups are "2-5" for today and "2-4" for the day before.
                DayProgress progress = map.get(category+"-"+dayNo );
                DayProgress previousDayProgress = map.get(category+"-"+(dayNo-1) );

                // A rest day with no entry of its own, reached after a previous day completed at
                // 100, is marked finished as soon as the screen opens; the categoryFinished flag
                // then keeps Start from finishing it again.
                if(progress == null && previousDayProgress != null && previousDayProgress.progress >= 100){
                    finishCategory();
                }

            }else {
                ActionPreloader.preload(this);
                restDayLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                startText.setText(getResources().getString(R.string.start));
            }

            startButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    AnalyticsLogger.logEventWithDebugLog(LWActionIntroActivity.this, "LWActionIntroActivity", "点击start",AppUtil.getCategoryPos(LWActionIntroActivity.this)+"-"+AppUtil.getLevelPos(LWActionIntroActivity.this)+"-"+(AppUtil.getDayPos(LWActionIntroActivity.this)+1));
                    // The granted and denied callbacks both go to checkAdAndProceed, so Start
                    // moves on whether or not storage access is given.
                    requestStoragePermission(getString(R.string.td_permission_explained_text_tts_needs_media), false);
                }
            });
            // Fills the exercise counter from originalActions, so the placeholder is not counted,
            // and sets the level icon.
            openAppSettings();

            SoundPlayer.init(this);
        }
    }

    private void openAppSettings() {
        if(originalActions != null){
            workoutsCount.setText(originalActions.size()+"");
        }

        levelImage.setImageResource(ImageUriCache.getIconRes(AppUtils.getLevelPos(this)));
    }

    @Override
    protected void onPause() {
        if (adapter != null) {
            adapter.stopAnimators();
        }
        super.onPause();
    }

    private void startWorkout() {
        try {
            if (!started) {
                started = true;

                ReminderManager.getInstance().updateReminder(this,true);

                Intent intent = new Intent(this, LWDoActionActivity.class);
                // The player receives originalActions, without the placeholder row.
                intent.putExtra(LWDoActionActivity.EXTRA_LIST, originalActions);
                startActivity(intent);

                // Finishing here keeps this intro screen from being under the player, so backing
                // out of the player does not return to it.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter() {
        try {
            workoutImage.setImageResource(ImageUriCache.getCoverRes(AppUtils.getLevelPos(this)));

            // The adapter gets actions, placeholder included; onResume rebuilds it each time after
            // clearing the old adapter's views.
            adapter = new ExerciseListAdapter(this, actions);

            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                AnalyticsLogger.logEventWithDebugLog(this, "LWActionIntroActivity", "点击返回","左上角");
                openIndex();
                break;
        }
        // Home is already handled by openIndex, yet the call still reaches the superclass and its
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 301 for request 100 is passed on to this screen's own caller, and the screen
        // closes.
        if (requestCode == this.requestCode && resultCode == 301) {
            setResult(301);
            finish();
        }
    }

    @Override
    protected void onStop() {
        if (adapter != null) {
            adapter.clearViews();
        }
        super.onStop();
    }

    @Override
    public void initActionBar() {
        String name = getIntent().getStringExtra(EXTRA_NAME);
        if(name != null){
            // A numeric name is a 1-based day: "3" gives index 2 for getDayTitle, and any other
            // name falls back to index 0.
            boolean isDigit = TextUtils.isDigitsOnly(name);
            int currentDay =0;
            if(isDigit ){
                int dayNo = Integer.parseInt(name);
                currentDay = dayNo - 1;
            }
            String title = AppUtil.getDayTitle(this, currentDay);


            //refresh title
            if(originalActions != null && originalActions.size()==0){
                title = getString(R.string.td_rest_day);
            }


            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public String getPageName() {
        return "运动开始页面";
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        recyclerView = null;
        // Removes the splash ad's close listener so that no close callback stays registered from
        // this destroyed screen.
        SplashAdManager.getInstance().setCloseListener(null);
        if (adapter != null) {
            adapter.clearViews();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here and leads to the index screen instead of the default
        // finish.
        boolean handled = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AnalyticsLogger.logEventWithDebugLog(this, "LWActionIntroActivity", "点击返回","硬件返回");
            openIndex();
        } else{
            handled =super.onKeyDown(keyCode,event);
        }
        return handled;
    }

    private void openIndex() {
        startActivity(new Intent(this, LWIndexActivity.class));
        overridePendingTransition(R.anim.td_slide_in_left, R.anim.td_slide_out_right);
        finish();
    }


    @Override
    protected void onResume() {

        // A true flag means an ad was shown from Start, so coming back continues to the workout or
        // to the rest-day handling.
        if(fullAdShown)
            openNextPage();

        if (adapter != null) {
            adapter.clearViews();
        }
        // The list is rebuilt on every resume because onStop cleared the previous adapter's views.
        setupAdapter();
        super.onResume();
    }

    private void checkAdAndProceed(){
        if (AppState.getInstance().adsDisabled) {
            openNextPage();
        }

        else {
            // adCheckedBefore is a static flag set at the end of this method, so the first check
            // in a process never shows an ad; fullAdShown prevents a second ad on the same screen.
            if (AppConfig.getInstance(this).fullAdEnabled&& AppConfig.adCheckedBefore&&!fullAdShown) {

                // A splash ad is tried first, then a full-screen ad. Only when neither is shown
                // does it proceed at once; otherwise proceeding waits for onResume.
                if (!SplashAdManager.getInstance().showIfReady(this)) {
                    if (!FullAdManager.getInstance().showIfReady(this)) {

                        openNextPage();
                    }
                    else
                        {
                        fullAdShown = true;

                        Log.e("----full ad---", "--startpage--");
                    }

                } else {
                    fullAdShown = true;
                    Log.e("----full ad---", "--splash--");
                }

            } else {
                openNextPage();
            }

            // Set on every path where ads are enabled, including right after an ad was shown.
            AppConfig.adCheckedBefore = true;
        }
    }

    private void openNextPage() {
        try {
            // A non-empty workout starts the player; an empty one is a rest day, which is marked
            // finished before returning to the index screen.
            if(originalActions != null && originalActions.size() >0) {
                startWorkout();

            }else if(originalActions != null && originalActions.size() <=0){
                finishCategory();
                // The day position is read after finishCategory has refreshed the config, and is
                // saved under the key from getLastDayKey.
                Prefs.saveInt(LWActionIntroActivity.this, AppUtil.getLastDayKey(this), AppUtil.getDayPos(this));

                openIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void resetProgress() {

        // Saves a record for the current category, level and day with zeros in the remaining
        // fields, then clears the saved total time and current state and sets the current index
        // back to 0.
        long  currentDate = TimeUtils.toLocalMillis(System.currentTimeMillis());
        long currentTime = TimeUtils.getCurrentTimeMillis();

        StatsReporter.saveRecord(this, new WorkoutRecord(currentDate,
                currentTime, 0L,
                AppUtil.getCategoryPos(this),
                AppUtil.getLevelPos(this),
                AppUtil.getDayPos(this), 0, 0, "0"));
        Prefs.setTotalTime(this, 0L);
        Prefs.clearCurrentState(this);
        Prefs.setCurrentIndex(this, 0);

    }

    @Override
    protected void onPermissionGranted() {
        checkAdAndProceed();
    }

    @Override
    protected void onPermissionDenied() {
        checkAdAndProceed();
    }

    /**
     * The listener is notified before markWorkoutFinished. The last category and level positions are read
     * only after the refresh, so they reflect the state after finishing. It runs once per screen,
     * so Start on a rest day already finished on opening does not finish it again.
     */
    private void finishCategory(){
        if (categoryFinished) {
            return;
        }
        categoryFinished = true;
        if(AppConfig.getInstance(this).workoutListener != null){
            AppConfig.getInstance(this).workoutListener.onWorkoutFinished();
        }

        AppUtil.markWorkoutFinished(this);
        // resetProgress runs before refresh, so its record carries the category, level and day as
        // they were before finishing.
        resetProgress();
        AppConfig.getInstance(this).refresh();
        Prefs.saveInt(this,"tag_category_last_pos",AppUtil.getCategoryPos(this));
        Prefs.saveInt(this,"tag_level_last_pos",AppUtil.getLevelPos(this));


        // Progress 100 is written for the level and day read after the refresh.
        AppUtil.saveDayProgress(this, AppUtil.getLevelPos(this), AppUtil.getDayPos(this), 100);
    }

}
