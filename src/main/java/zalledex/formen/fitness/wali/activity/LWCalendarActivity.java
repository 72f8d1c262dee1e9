/*
 * Shows a weekly progress report: totals for workouts, calories and time, a seven-cell week strip
 * that marks trained days and the current streak, weight and calorie charts, and a BMI panel built
 * from stored weight and height. initData wires the listeners, fills the totals and builds the
 * week strip. Calorie totals arrive from a worker thread through caloriesHandler, and the strip is
 * marked 300 ms later from the dayViews map filled during the week loop. Weight and height edits
 * come back through the WeightHeightDialog callbacks, which write AppPrefs and WeightData and then
 * redraw the BMI panel, the weight chart and the height label.
 */
package zalledex.formen.fitness.wali.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.ads.AdManager;
import zalledex.formen.fitness.wali.common.ThrottledClickListener;
import zalledex.formen.fitness.wali.result.CaloriesChartFragment;
import zalledex.formen.fitness.wali.result.WeightChartFragment;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.AppUtils;
import zalledex.formen.fitness.wali.utils.DateUtils;

import com.zj.ui.resultpage.dialog.WeightHeightDialog;
import com.zj.ui.resultpage.utils.UnitConverter;
import com.zj.ui.resultpage.view.BMIView;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.CalorieEstimator;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.ads.TimeUtils;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.event.MessageEvent;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.data.WeightData;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the listener for the weight chart (onWeightDataChanged) and for the weight/height
 * dialog (onWeightHeightChanged and the two unit callbacks).
 */
public class LWCalendarActivity extends BaseActivity implements
        WeightChartFragment.OnWeightChangeListener, WeightHeightDialog.WeightHeightListener {

    private TextView heightHintText;
    private LinearLayout calendarLayout;
    private View calendarBadge;
    /**
     * Local-time millis of the moment initData ran, from TimeUtils; the week strip is anchored to
     * it.
     */
    private long todayStart;

    /**
     * weekStart is the Sunday of the current week at 00:00:00, and weekEnd is the day after the
     * last strip cell; together they bound the getWorkoutsByDay query.
     */
    private long weekStart;
    private long weekEnd;
    private int maxDays = 10;
    private boolean isLoading = false;
    private boolean isShowingDialog = false;

    private TextView syncTitleText;
    private TextView syncDetailText;
    private TextView totalWorkoutsText;
    private TextView totalCaloriesText;
    private TextView totalTimesText;
    private TextView workoutText;
    private LinearLayout calendarView;
    private View bmiEditView;
    private TextView bmiText;

    private TextView heightText;
    private LinearLayout bmiViewLayout;
    private BMIView bmiView;
    private View historyTextView;
    private TextView historyButton;
    private View heightLayout;
    private Button heightEditButton;
    private LinearLayout nativeAdLayout;

    private boolean isActive = true;
    private boolean hasCreated = false;
    /**
     * Last computed BMI, set to 0 when weight or height is not positive.
     */
    private double bmiValue;
    private Handler handler = new Handler();
    private WeightChartFragment weightChartFragment;
    private int weightUnit;
    private CaloriesChartFragment caloriesChartFragment;
    private FragmentManager fragmentManager;
    // 保存天视图的Map
    private HashMap<String, View> dayViews = new HashMap<>();

    /**
     * Built on the main thread along with the activity, so handleMessage runs there and may touch
     * views; it expects what 0 with an Integer total in obj and ignores any other code.
     */
    private Handler caloriesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    try {
                        int calories = (int) msg.obj;
                        totalCaloriesText.setText(String.valueOf(Math.round(calories)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and removed in onDestroy, so ad events posted on
        // EventBus reach onEventMainThread for this instance's whole life.
        EventBus.getDefault().register(this);
        AdManager.getInstance().loadAd(LWCalendarActivity.this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored flag is overwritten on the next line, so hasCreated is true after every
            // onCreate.
            hasCreated = savedInstanceState.getBoolean("hasCreate");
        }

        hasCreated = true;
        // Read once here; onUnitTypeChanged later updates AppPrefs but not this field.
        weightUnit = AppPrefs.getWeightUnit(LWCalendarActivity.this);
    }

    @Override
    public String getPageTitle() {
        return "Lose Weight日历页";
    }

    @Override
    public int getLayoutId() {
        return R.layout.lw_activity_calendar;
    }

    @Override
    public void initViews() {

        heightHintText = findViewById(R.id.input_height_hint);
        calendarLayout = findViewById(R.id.ly_calendar);
        calendarBadge = findViewById(R.id.view_calendar_badge);

        syncTitleText = findViewById(R.id.sync_data_title);
        syncDetailText = findViewById(R.id.sync_data_detail);
        totalWorkoutsText = findViewById(R.id.text_total_workouts);
        totalCaloriesText = findViewById(R.id.text_total_calories);
        totalTimesText = findViewById(R.id.text_total_times);
        workoutText = findViewById(R.id.tv_workout_text);
        calendarView = findViewById(R.id.calendar_view);
        bmiEditView = findViewById(R.id.bmi_edit);
        bmiText = findViewById(R.id.text_bmi);
        heightText = findViewById(R.id.text_height);
        bmiViewLayout = findViewById(R.id.bmi_view_layout);
        historyTextView = findViewById(R.id.text_history);
        historyButton = findViewById(R.id.button_history);
        heightLayout = findViewById(R.id.layout_height);
        heightEditButton = findViewById(R.id.height_edit);
        nativeAdLayout = findViewById(R.id.view_native_ad1);
    }


    /**
     * Reads every workout record off the main thread and estimates each record's calories from its
     * duration and type. Each estimate is rounded to a whole number before summing, so records
     * estimated at 12.4 and 7.6 give 12 + 8 = 20, and the sum goes to caloriesHandler.
     */
    private void loadTotalCalories() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<WorkoutRecord> workoutRecords = StatsReporter.getWorkoutRecords(
                        LWCalendarActivity.this, true);
                int totalCalories = 0;
                for (WorkoutRecord record : workoutRecords) {
                    double cal = CalorieEstimator.estimateCaloriesForDuration(
                            LWCalendarActivity.this, record.getDuration(), record.getWorkoutType());
                    totalCalories += Math.round(cal);
                }
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = totalCalories;
                // Views may only be changed on the main thread, so the total is sent as a message
                // instead of being set here.
                caloriesHandler.sendMessage(msg);
            }
        });
        thread.start();
    }


    @Override
    public void initData() {
        fragmentManager = getSupportFragmentManager();
        weightChartFragment = WeightChartFragment.newInstance();
        weightChartFragment.setChangeListener(this);
        weightChartFragment.setPendingIndex(0);
        caloriesChartFragment = CaloriesChartFragment.newInstance();

        // Each chart goes into its own container through a separate transaction, and the tags let
        // the fragments be found by name.
        fragmentManager.beginTransaction().replace(R.id.weight_chart, weightChartFragment, "WeightChartFragment").commit();
        fragmentManager.beginTransaction().replace(R.id.calories_chart, caloriesChartFragment,
                "CaloriesChartFragment").commit();

        loadNativeAd();
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEventWithDebugLog(LWCalendarActivity.this, "LWCalendarActivity",
                        "点击calendar", "");
                openHistory();
            }
        });

        heightLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                AnalyticsLogger.logEventWithDebugLog(LWCalendarActivity.this, "LWCalendarActivity",
                        "点击编辑height", "");
                showWeightHeightDialog(1);
            }
        });
        // 训练数数据
        int totalCount = StatsReporter.getTotalWorkouts(LWCalendarActivity.this);
        // Zero and one both use the singular label; two or more use the plural.
        if (totalCount <= 1) {
            workoutText.setText(getResources().getString(R.string.workout));
        } else {
            workoutText.setText(getResources().getString(R.string.workouts));
        }
        totalWorkoutsText.setText(String.valueOf(totalCount));
        loadTotalCalories();

        // 训练时长数据
        long totalTime = StatsReporter.getTotalTime(LWCalendarActivity.this);
        totalTimesText.setText(AppUtil.formatTotalTime(LWCalendarActivity.this, totalTime));


        String[] weekAbbrs = getResources().getStringArray(R.array.week_abbr);
        todayStart = TimeUtils.toLocalMillis(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(todayStart);
        // Only hour, minute and second are reset, so milliseconds keep the value taken from
        // todayStart.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so weekDay is today's 0-based index
        // with Sunday as 0, and adding 1 − DAY_OF_WEEK days moves back to Sunday; a Wednesday has
        // DAY_OF_WEEK 4, weekDay 3 and steps back 3 days.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 今天是周几
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        weekStart = calendar.getTimeInMillis();// 本周第一天
        dayViews.clear();
        // Cell i shows the abbreviation at index i next to the day-of-month of weekStart plus i
        // days, and each cell takes an equal share of the width through weight 1.
        for (int i = 0; i < weekAbbrs.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_weekly_calendar_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            view.setLayoutParams(params);
            TextView abbrView = view.findViewById(R.id.text_week_abbr);
            abbrView.setText(weekAbbrs[i]);
            TextView weekDateView = view.findViewById(R.id.text_week_date);
            weekDateView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            ImageView weekDayView = view.findViewById(R.id.image_week_day);
            // Cells up to and including today go into dayViews, keyed by their
            // DateUtils.formatDate string, so updateStreakView can mark them. Later cells get the
            // same gray circle but are never registered, so they stay unmarked.
            if (i <= weekDay) {
                weekDayView.setImageResource(R.drawable.bg_gray_circle);
                long time = calendar.getTimeInMillis();
                dayViews.put(DateUtils.formatDate(time), view);
                if (i == weekDay) { // 今天
                    weekDateView.setTextColor(getResources().getColor(R.color.td_main_blue));
                    weekDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                }
            } else {
                weekDayView.setImageResource(R.drawable.bg_gray_circle);// 未来的日期
            }
            calendarView.addView(view);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistory();
            }
        });

        // After the loop the calendar sits one day past the last cell, so with seven cells weekEnd
        // is the next Sunday. This is the range end passed to getWorkoutsByDay.
        weekEnd = calendar.getTimeInMillis();

        // Runs updateStreakView on the main thread 300 ms after initData, reading the dayViews,
        // weekStart and weekEnd values set above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateStreakView();
            }
        }, 300);

        bmiEditView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                AnalyticsLogger.logEventWithDebugLog(LWCalendarActivity.this, "LWCalendarActivity",
                        "点击编辑bmi", "");
                showWeightHeightDialog(1);
            }
        });

        heightEditButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                AnalyticsLogger.logEventWithDebugLog(LWCalendarActivity.this, "LWCalendarActivity",
                        "点击编辑height", "");
                showWeightHeightDialog(1);
            }
        });

        // BMIView is created in code and added to bmiViewLayout; initBmiView has to come after
        // this because refreshBmi writes into bmiView.
        bmiView = new BMIView(LWCalendarActivity.this);
        bmiView.setRectHeightPx(28f);
        bmiViewLayout.addView(bmiView);
        initBmiView();
        heightText.setText(formatHeight(AppPrefs.getLastInputHeight(this)));

        // The badge stays visible until LWHistoryActivity stores has_see_history_page as true.
        if (!AppPrefs.getBoolean(this, "has_see_history_page", false)) {
            calendarBadge.setVisibility(View.VISIBLE);
        } else {
            calendarBadge.setVisibility(View.GONE);
        }

        heightHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeightHeightDialog(1);
                AnalyticsLogger.logEventWithDebugLog(LWCalendarActivity.this, "日历页面",
                        "点击输入升高提示", "");
            }
        });
    }

    /**
     * Gets this week's workouts grouped by date key, swaps each matching registered cell's gray
     * circle for the completion icon and hides its date number, then counts the streak from the
     * marked dates. A null result returns early and leaves historyButton as it was; an empty
     * dayViews skips the query and reports 0.
     */
    private void updateStreakView() {
        int streakDays = 0;
        if (dayViews.size() > 0) {
            HashMap<String, ArrayList<WorkoutRecord>> weekRecords = StatsReporter
                    .getWorkoutsByDay(LWCalendarActivity.this, weekStart, weekEnd);
            if (weekRecords == null) {
                return;
            }
            HashMap<String, String> streakMap = new HashMap<>();// 连续日期
            for (String date : weekRecords.keySet()) {
                if (dayViews.containsKey(date)) {
                    View dayView = dayViews.get(date);
                    ImageView weekDayView = dayView.findViewById(R.id.image_week_day);
                    weekDayView.setImageResource(R.drawable.ic_challenge_complete_day);
                    TextView weekDateView = dayView.findViewById(R.id.text_week_date);
                    weekDateView.setVisibility(View.GONE);

                    View completeLeftView = dayView.findViewById(R.id.view_complete_left);
                    View completeRightView = dayView.findViewById(R.id.view_complete_right);
                    // Connectors join neighboring trained days: records on Monday and Tuesday show
                    // Monday's right connector and Tuesday's left one.
                    if (weekRecords.containsKey(DateUtils.addDays(date, 1))) {
                        completeRightView.setVisibility(View.VISIBLE);
                    }
                    if (weekRecords.containsKey(DateUtils.addDays(date, -1))) {
                        completeLeftView.setVisibility(View.VISIBLE);
                    }

                    streakMap.put(date, date);
                }
            }
            streakDays = countStreakDays(streakMap);
        }
        historyButton.setVisibility(View.VISIBLE);
        String textTemplate;
        // Only more than one day takes the plural string, so 0 and 1 both use the singular; the
        // filled template is parsed as HTML before display.
        if (streakDays > 1) {
            textTemplate = getString(R.string.days_in_a_row, "" + streakDays);
        } else {
            textTemplate = getString(R.string.day_in_a_row, "" + streakDays);
        }
        historyButton.setText(Html.fromHtml(textTemplate));
    }

    // 本周内最后一段连续训练的天数
    private int countStreakDays(HashMap<String, String> streakMap) {
        // The walk starts from DateUtils.getWeekStart, not from the weekStart field, and covers
        // seven days. A run restarts when a trained day follows an untrained one, and the count is
        // kept after the run ends. Sunday to Tuesday trained with Wednesday missed gives 3, while
        // Monday, Tuesday and Thursday trained gives 1.
        long weekStart = DateUtils.getWeekStart(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(weekStart);
        boolean isStreaking = false;
        int nowStreakDays = 0;
        for (int i = 0; i < 7; i++) {
            String date = DateUtils.formatDate(calendar.getTimeInMillis());
            if (streakMap.containsKey(date)) {
                if (!isStreaking) {
                    nowStreakDays = 0;
                }
                nowStreakDays += 1;
                isStreaking = true;
            } else {
                isStreaking = false;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return nowStreakDays;
    }

    @Override
    public void setupToolbar() {
        getSupportActionBar().setTitle(getString(R.string.report_center_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the index screen and finishes this one; the event is still passed to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            AnalyticsLogger.logEventWithDebugLog(LWCalendarActivity.this, "LWCalendarActivity",
                    "点击返回", "左上角");
            backToIndex();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the index screen rather than only closing this one, and the key is still
        // passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsLogger.logEventWithDebugLog(LWCalendarActivity.this, "LWCalendarActivity",
                    "点击返回", "硬件返回");
            backToIndex();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToIndex() {
        startActivity(new Intent(LWCalendarActivity.this, LWIndexActivity.class));
        finish();
    }


    /**
     * Falls back to the keep-in-cloud prompt when no account name is stored; it runs in onResume,
     * so a sign-in made on another screen shows on return.
     */
    private void updateUserInfo() {
        String name = AppPrefs.getString(this, "user_account_name", "");
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.setting_keep_in_cloud);
        }
        syncTitleText.setText(name);
        syncDetailText.setText(AppUtils.getLastSyncText(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUserInfo();
        AdManager.getInstance().resume();
    }

    @Override
    public void onDestroy() {
        // Ad resources are released and the EventBus registration made in onCreate is removed
        // before the base teardown.
        isActive = false;
        AdManager.getInstance().destroy(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate reads back.
        outState.putBoolean("hasCreate", hasCreated);
        super.onSaveInstanceState(outState);
    }


    /**
     * Hides the soft keyboard, then opens the dialog filled with the stored units, the latest
     * recorded weight and the last entered height, with this activity receiving its callbacks;
     * every caller passes position 1 as the selected entry. Showing a DialogFragment after the
     * activity state is saved throws IllegalStateException, and in that case the dialog is simply
     * not shown.
     */
    private void showWeightHeightDialog(int position) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView()
                    .getWindowToken(), 0);

            WeightHeightDialog weightHeightDialog = new WeightHeightDialog();
            weightHeightDialog.setData(
                    AppPrefs.getWeightUnit(LWCalendarActivity.this),
                    WeightData.getLatestWeight(LWCalendarActivity.this),
                    AppPrefs.getHeightUnit(LWCalendarActivity.this),
                    AppPrefs.getLastInputHeight(LWCalendarActivity.this),
                    LWCalendarActivity.this, getString(R.string.rp_save));
            weightHeightDialog.setSelectedPosition(position);
            weightHeightDialog.show(getSupportFragmentManager(), "InputWeightHeightDialog");

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only positive values overwrite the stored weight and height, so a zero or negative entry
     * keeps the earlier value, and BMI is recomputed only when both are positive.
     * saveTodayMeasurement then writes today's row from the stored values, which can include an
     * older value for a rejected field.
     */
    @Override
    public void onWeightHeightChanged(double weight, double height) {
        boolean validWeight = false;
        boolean validHeight = false;
        if (Double.compare(weight, 0) > 0) {
            AppPrefs.setLastInputWeight(LWCalendarActivity.this, (float) weight);
            validWeight = true;
        }
        if (Double.compare(height, 0) > 0) {
            AppPrefs.setLastInputHeight(LWCalendarActivity.this, (float) height);
            validHeight = true;
        }

        if (validWeight && validHeight) {// 如果两个都输入了
            updateBmi(weight, height);
            updateBmiTextVisibility();
        }
        saveTodayMeasurement();
        if (weightChartFragment != null) {
            weightChartFragment.setupChart();
        }

        heightText.setText(formatHeight(AppPrefs.getLastInputHeight(this)));

    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onUnitTypeChanged(int heightUnit) {
        // The received unit is stored as the weight unit.
        AppPrefs.setWeightUnit(LWCalendarActivity.this, heightUnit);
    }

    @Override
    public void onHeightUnitChanged(int unit) {
        AppPrefs.setHeightUnit(LWCalendarActivity.this, unit);
        // The label is reformatted so the stored height shows in the newly chosen unit.
        heightText.setText(formatHeight(AppPrefs.getLastInputHeight(this)));
    }

    /**
     * Combines the latest weight from WeightData with the last entered height from AppPrefs.
     */
    private void refreshBmi() {
        updateBmi(WeightData.getLatestWeight(LWCalendarActivity.this),
                AppPrefs.getLastInputHeight(LWCalendarActivity.this));
    }

    /**
     * A non-positive weight or height shows a BMI of 0.00 together with the height hint, and
     * returns before updateBmiViews, so the other BMI views keep their visibility.
     */
    private void updateBmi(double weight, double height) {
        if (weight <= 0 || height <= 0) {
            bmiValue = 0;
            bmiView.setBMIValue(bmiValue);
            BigDecimal valueScale = new BigDecimal(bmiValue).setScale(2, BigDecimal.ROUND_HALF_UP);
            bmiText.setText(valueScale.toPlainString());

            String steps = getString(R.string.rp_input_height_hint);
            heightHintText.setText(Html.fromHtml(steps));
            heightHintText.setVisibility(View.VISIBLE);
            return;
        }
        // 磅换算为千克，厘米换算为米
        double weightKg = weight / 2.2046226218488;
        double heightM = height / 100.0;
        if (heightM != 0) {
            // For example, 176.37 lb is about 80 kg and 180 cm is 1.8 m, which gives 80 / 3.24 ≈
            // 24.69 after HALF_UP rounding to two decimals.
            bmiValue = weightKg / (heightM * heightM);
            bmiView.setBMIValue(bmiValue);
            BigDecimal valueScale = new BigDecimal(bmiValue)
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            bmiText.setText(valueScale.toPlainString());
        }
        updateBmiViews();
    }

    /**
     * INVISIBLE keeps the scale's layout space while BMIView itself is GONE; the hint shows only
     * while the height is missing.
     */
    private void updateBmiViews() {
        if (isHeightMissing()) {
            bmiText.setVisibility(View.GONE);
            bmiViewLayout.setVisibility(View.INVISIBLE);
            bmiView.setVisibility(View.GONE);

            String steps = getString(R.string.rp_input_height_hint);
            heightHintText.setText(Html.fromHtml(steps));
            heightHintText.setVisibility(View.VISIBLE);
        } else {
            bmiText.setVisibility(View.VISIBLE);
            bmiViewLayout.setVisibility(View.VISIBLE);
            bmiView.setVisibility(View.VISIBLE);
            heightHintText.setVisibility(View.GONE);
        }
    }

    private void updateBmiTextVisibility() {
        if (isHeightMissing()) {
            bmiText.setVisibility(View.GONE);
        } else {
            bmiText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads back the AppPrefs values rather than the dialog's arguments and stores them under
     * today's local millis; onWeightHeightChanged ignores the returned flag.
     */
    private boolean saveTodayMeasurement() {
        double weight = AppPrefs.getLastInputWeight(LWCalendarActivity.this);
        double height = AppPrefs.getLastInputHeight(LWCalendarActivity.this);
        long todayStart = TimeUtils.toLocalMillis(System.currentTimeMillis());
        boolean isSaved = WeightData.saveWeightHeight(LWCalendarActivity.this, todayStart, weight,
                height);
        return isSaved;
    }

    private boolean isHeightMissing() {
        // Any height below 0.001 counts as missing, including a stored 0.
        return Double.compare(AppPrefs.getLastInputHeight(LWCalendarActivity.this), 0.001) < 0;
    }

    /**
     * The stored height is normalized by UnitConverter for the current height unit; unit code 3 is
     * shown as feet plus inches, and any other code as centimetres with one decimal.
     */
    private String formatHeight(double height) {
        int heightUnit = AppPrefs.getHeightUnit(LWCalendarActivity.this);
        if (heightUnit == 3) {
            double normalize = UnitConverter.normalizeLength(height, heightUnit);
            Pair<Integer, Double> feetIn = UnitConverter.splitFeetInches(normalize);
            String feet = feetIn.first + " " + getString(R.string.rp_ft);
            String in = feetIn.second + " " + getString(R.string.rp_in);
            return feet + " " + in;
        } else {
            double normalize = UnitConverter.normalizeLength(height, heightUnit);
            return UnitConverter.formatDecimal(1, normalize) + " " + getString(R.string.rp_cm);
        }
    }

    public void initBmiView() {
        // The colour strings have alpha 00, which makes the view background and unit text
        // transparent; the stored BMI inputs are loaded afterwards.
        bmiView.setViewBackGroundColor("#00" + "000000");
        bmiView.setUnitTextColor("#00" + "000000");
        refreshBmi();
        updateBmiTextVisibility();
    }

    /**
     * Finishes this screen; the back handling in LWHistoryActivity starts a new calendar instance,
     * which rebuilds all of its data.
     */
    private void openHistory() {
        startActivity(new Intent(LWCalendarActivity.this, LWHistoryActivity.class));
        finish();
    }

    private void loadNativeAd() {
        AdManager.getInstance().showAd(this, nativeAdLayout);
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pause();
        super.onPause();
    }

    @Override
    public void onWeightDataChanged() {
        refreshBmi();
        updateBmiTextVisibility();
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the ad container can be changed
     * directly; event types other than 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.type == 1) {
            loadNativeAd();
        }
    }
}
