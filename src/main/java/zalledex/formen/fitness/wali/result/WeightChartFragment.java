/*
 * Shows the user's weight history as a line chart over a two-year window around a centre time,
 * with labels for current weight, one-month change and height, and lets the user add weights and
 * edit height and units through dialogs. setupChart rebuilds the chart view and calls
 * loadChartData, and populateChart lays out one x label per day. buildLineData then reads records
 * on a single background executor, maps each record date to an x index with getChartXIndex, and
 * fits the left axis to the values. Results are posted back to the UI thread, where a LoadCallback
 * positions the viewport. Dialog callbacks write to AppPrefs and WeightData, notify the
 * OnWeightChangeListener and rebuild the chart. chartCenterTime, firstDataIndex, lastDataIndex and
 * the value extremes are shared between these steps, so a date's x index depends on the centre
 * time in force when it is computed.
 */
package zalledex.formen.fitness.wali.result;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.base.App;
import zalledex.formen.fitness.wali.common.ThrottledClickListener;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.views.ThemedDialog.ThemedDialogBuilder;
import zalledex.formen.fitness.wali.views.weightsetdialog.WeightSetDialog;
import zalledex.formen.fitness.wali.views.weightsetdialog.WeightUnits;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartScrollListener;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.zj.ui.resultpage.dialog.WeightHeightDialog;
import com.cylalor.thirtydaylib.ads.EventLogger;
import com.cylalor.thirtydaylib.ads.TimeUtils;
import com.zj.ui.resultpage.utils.UnitConverter;
import com.cylalor.thirtydaylib.data.WeightData;
import com.cylalor.thirtydaylib.model.WeightRecord;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.LocalDate;

/**
 * The host activity is captured in onAttach and again in onCreateView. showInputDialog casts it to
 * AppCompatActivity, so the fragment must be hosted by one.
 */
public class WeightChartFragment extends Fragment implements View.OnClickListener,
        WeightSetDialog.OnWeightSetListener,
        WeightHeightDialog.WeightHeightListener{

    /**
     * Told after a weight or height is saved or a unit is chosen, so the owner can refresh its own
     * views; when it is null, no one is told.
     */
    OnWeightChangeListener changeListener;
    /**
     * Becomes true once onDestroy runs and is never set back to false.
     */
    public boolean destroyed;

    public OnWeightChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(OnWeightChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private View rootView;
    private LinearLayout chartLayout;
    private CombinedChart chart;
    private View addWeightView;
    private TextView weightUnitText;
    private TextView currentWeightText;
    private TextView heaviestWeightText;
    private TextView lightestWeightText;
    private TextView rtlCurrentWeightText;
    private TextView rtlHeaviestWeightText;
    private TextView rtlLightestWeightText;
    private LinearLayout normalLayout;
    private LinearLayout rtlLayout;
    /**
     * Centre of the loaded window: records from one year before it to one year after it are shown,
     * and every x index is counted from the day one year before it.
     */
    private long chartCenterTime;

    private TextView currentWeightValueText;
    private TextView currentUnitText;
    private TextView changeWeightText;
    private TextView changeWeightUnitText;
    private TextView currentLabelText;
    private LinearLayout weightChangeLayout;
    private TextView heightText;
    private Button heightEditButton;

    private Activity activity;
    /**
     * The weight unit seen when the view was created or at the last reload; onDialogClosed reloads
     * only when AppPrefs holds a different value.
     */
    private int lastUnit;
    /**
     * A single worker thread, so chart builds run one at a time in the order they are submitted;
     * it is shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Left-axis clamps for each unit: the kg limits apply when the weight unit is non-zero, the
     * lbs limits when it is 0.
     */
    private final double minKg = 10.0;
    private final double maxKg = 230.0;
    private final double midKg = 130.0;
    private final double minLbs = 26.0;
    private final double maxLbs = 507.0;
    private final double maxLbsLimit = 287.0;

    /**
     * Extremes of the values kept by the latest buildLineData, in the display unit; while they
     * still hold these starting sentinels, no value was kept. Double.MIN_VALUE is the smallest
     * positive double, not the most negative one.
     */
    private double maxValue = Double.MIN_VALUE;
    private double minValue = Double.MAX_VALUE;
    /**
     * X indexes of the first and last kept records of the latest load, or -1 when none were kept;
     * the LoadCallbacks read them to place the viewport.
     */
    private int firstDataIndex = -1;
    private int lastDataIndex = -1;
    double totalWeight = 0;
    double minimumWeight = Double.MAX_VALUE;

    /**
     * Latest stored weight, refreshed by setupChart and shown by updateLabels.
     */
    double currentWeight = 0;

    /**
     * When non-zero, the first load in setupChart centres on this index instead of the last
     * record; onWeightRecordAdded sets it and onDestroy resets it to 0.
     */
    private int selectedXIndex = 0;

    private int pendingIndex = 0;

    /**
     * Runs on the UI thread after new chart data has been set, to move the viewport.
     */
    private interface LoadCallback {
        void onComplete();
    }

    public static WeightChartFragment newInstance() {
        return new WeightChartFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    @Override
    public void onWeightHeightChanged(double weight, double height) {
        // 保存初始身高体重
        if (Double.compare(weight, 0) > 0) {
            // Only positive values overwrite the stored ones, so a zero or negative entry keeps
            // the previous weight or height.
            AppPrefs.setLastInputWeight(activity,
                    (float) weight);
        }
        if (Double.compare(height, 0) > 0) {
            AppPrefs.setLastInputHeight(activity,
                    (float) height);
        }
        // Saves a record stamped with the current time, built from the stored values, so a field
        // that was skipped is saved with its previous value.
        saveWeightRecord();
        heightText.setText(formatHeight(AppPrefs.getLastInputHeight(activity)));
        if (getChangeListener() != null) {
            getChangeListener().onWeightDataChanged();
        }
        // Rebuilds the chart so the labels and points show the new values.
        setupChart();
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onUnitTypeChanged(int value) {
        AppPrefs.setWeightUnit(activity, value);
    }

    @Override
    public void onHeightUnitChanged(int value) {
        AppPrefs.setHeightUnit(activity, value);
    }

    private boolean saveWeightRecord() {
        // Reads the values back from AppPrefs rather than taking them from the dialog, so both are
        // present even when only one was entered.
        double weight = AppPrefs.getLastInputWeight(activity);
        double height = AppPrefs.getLastInputHeight(activity);
        // The current time goes through TimeUtils.toLocalMillis before saving, the same conversion
        // setupChart uses for its centre time.
        long gmtTimestamp = TimeUtils.toLocalMillis(System.currentTimeMillis());
        return WeightData.saveWeightHeight(activity, gmtTimestamp, weight, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_weight_chart, null);

        // Remember the unit now so onDialogClosed can tell whether the user changed it.
        lastUnit = AppPrefs.getWeightUnit(activity);

        // A failure while binding or wiring views is logged through EventLogger, and the root view
        // is still returned.
        try {
            bindViews(rootView);
            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(activity, e, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the chart and re-wires the click handlers on every resume, so data saved
        // elsewhere appears when the page returns.
        setupListeners();
    }

    private void bindViews(View view) {
        heightEditButton = (Button) view.findViewById(R.id.btn_height_edit);
        heightText = (TextView) view.findViewById(R.id.tv_height);
        chartLayout = (LinearLayout) view.findViewById(R.id.weight_chart_layout);
        addWeightView = view.findViewById(R.id.add_weight);
        weightUnitText = (TextView) view.findViewById(R.id.weight_unit_text);
        currentWeightText = (TextView) view.findViewById(R.id.current_weight_text);
        heaviestWeightText = (TextView) view.findViewById(R.id.heaviest_weight_text);
        lightestWeightText = (TextView) view.findViewById(R.id.lightest_weight_text);
        rtlCurrentWeightText = (TextView) view.findViewById(R.id.rtl_current_weight_text);
        rtlHeaviestWeightText = (TextView) view.findViewById(R.id.rtl_heaviest_weight_text);
        rtlLightestWeightText = (TextView) view.findViewById(R.id.rtl_lightest_weight_text);
        normalLayout = (LinearLayout) view.findViewById(R.id.ly_normal);
        rtlLayout = (LinearLayout) view.findViewById(R.id.ly_rtl);

        currentWeightValueText = (TextView) view.findViewById(R.id.tv_current_weight);
        currentUnitText = (TextView) view.findViewById(R.id.tv_current_unit);
        changeWeightText = (TextView) view.findViewById(R.id.tv_change_weight);
        changeWeightUnitText = (TextView) view.findViewById(R.id.tv_change_weight_unit);
        currentLabelText = (TextView) view.findViewById(R.id.tv_current);
        weightChangeLayout = (LinearLayout) view.findViewById(R.id.ly_weight_change);
    }

    /**
     * Does nothing while the fragment is detached, because setupChart needs the resources and the
     * activity.
     */
    private void setupListeners() {
        if (isAdded()) {
            setupChart();
            addWeightView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // The click may arrive after the fragment has been removed; the dialog needs
                    // the activity, so it is shown only while attached.
                    if (WeightChartFragment.this.isAdded()) {
                        WeightSetDialog weightSetDialog = new WeightSetDialog(getActivity(), true, WeightChartFragment.this);
                        weightSetDialog.setOnDialogDismissListener(new WeightSetDialog.OnDialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                // 处理对话框关闭事件
                                if (!isAdded()) {
                                    return;
                                }
                            }
                        });
                        weightSetDialog.show();
                        // App.isWeightDialogShown is set only after show() returns.
                        App.isWeightDialogShown = true;
                    }
                }
            });

            heightText.setText(formatHeight(AppPrefs.getLastInputHeight(activity)));
            heightEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInputDialog();
                }
            });

        }
    }

    private void updateLabels() {
        if (isAdded()) {
            // currentWeight is the stored value; formatWeight converts it to the chosen unit.
            currentWeightValueText.setText(formatWeight(currentWeight));
            currentUnitText.setText(getUnitLabel());
            String current = getString(R.string.current);
            // Both the ASCII colon and the full-width colon are removed from the label text.
            if (current != null) {
                current = current.replace(":", "");
                current = current.replace("：", "");
            }
            currentLabelText.setText(current);

            String change = getWeightChangeText();
            // The background follows the sign from getWeightChangeText: only text containing "+"
            // (a gain) gets bg_weight_more. A loss, no change and the fewer-than-two-records text
            // all get bg_weight_less.
            if (TextUtils.isEmpty(change)) {
                weightChangeLayout.setBackgroundResource(R.drawable.bg_weight_less);
            } else {
                if (change.contains("+")) {
                    weightChangeLayout.setBackgroundResource(R.drawable.bg_weight_more);
                } else {
                    weightChangeLayout.setBackgroundResource(R.drawable.bg_weight_less);
                }
            }
            changeWeightText.setText(change);
            changeWeightUnitText.setText(getUnitLabel());
        }
    }

    private void showInputDialog() {
        try {
            // The soft keyboard is closed against the root view's window before the dialog opens.
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0); //强制隐藏键盘
            WeightHeightDialog weightHeightDialog = new WeightHeightDialog();
            // The dialog opens with the stored units, the latest weight and the last height, and
            // position 1 preselected. It reports back through this fragment's WeightHeightListener
            // methods.
            weightHeightDialog.setData(AppPrefs.getWeightUnit(activity),
                    WeightData.getLatestWeight(getActivity()),
                    AppPrefs.getHeightUnit(activity),
                    AppPrefs.getLastInputHeight(activity),
                    this,
                    activity.getString(R.string.rp_save));
            weightHeightDialog.setSelectedPosition(1);
            // The host must be an AppCompatActivity. An IllegalStateException, which a fragment
            // transaction raises once state has been saved, is only printed.
            weightHeightDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "InputWeightHeightDialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh CombinedChart on each call and swaps it into chartLayout, so the listeners
     * and axis settings are applied again every time. From then on, the chart field points at the
     * new view.
     */
    public void setupChart() {
        currentWeight = WeightData.getLatestWeight(activity);
        updateLabels();
        heightText.setText(formatHeight(AppPrefs.getLastInputHeight(activity)));

        chart = new CombinedChart(activity);
        chartLayout.removeAllViews();
        chartLayout.addView(chart);

        chart.getLegend().setEnabled(false);
        chart.setNoDataText(getString(R.string.loading));
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(true);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setGridBackgroundColor(Color.WHITE);
        chart.setScaleEnabled(false);
        chart.setHighlightIndicatorEnabled(true);
        chart.getLegend().setEnabled(false);
        chart.setDescription("");
        chart.getXAxis().setUnit("");
        chart.setClearHighlightWhenDrag(false);
        // set text size
        chart.setTextSize(getResources().getDimension(R.dimen.temp_chart_bottom_label_text_size));
        // set label font
        chart.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        chart.setDrawScrollXHighlightLine(false);

        //左边坐标轴文字格式
        chart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Whole values print without a decimal point: 70.0 gives "70" and 70.5 gives
                // "70.5".
                if (v == Math.round(v)) {
                    return "" + Math.round(v);
                }
                return "" + v;
            }
        });

        // Lines are drawn after bars, bubbles and candles; buildLineData adds only line data.
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        // Reaching an edge loads the neighbouring window by moving the centre c by two years. The
        // window c-1y..c+1y becomes c-3y..c-1y on the left or c+1y..c+3y on the right, and the new
        // window meets the old one at the shared boundary day.
        chart.setOnChartScrollListener(new OnChartScrollListener() {
            @Override
            public void onLeftEdge() {
                // 加载更早两年的数据
                chartCenterTime = getTwoYearsBefore(chartCenterTime);
                loadChartData(chartCenterTime, new LoadCallback() {
                    @Override
                    public void onComplete() {
                        int index;
                        // After an earlier window loads, the view goes to its latest record, the
                        // one nearest the edge just left; with no record it goes to index 400.
                        if (lastDataIndex != -1) {
                            setChartViewport(lastDataIndex);
                            index = lastDataIndex;
                        } else {
                            setChartViewport(400);
                            index = 400;
                        }
                        notifyScrollDirection(index);
                    }
                });
            }

            @Override
            public void onRightEdge() {
                // 加载更晚两年的数据
                chartCenterTime = getTwoYearsAfter(chartCenterTime);
                loadChartData(chartCenterTime, new LoadCallback() {
                    @Override
                    public void onComplete() {
                        int index;
                        // After a later window loads, the view goes to its earliest record, or to
                        // index 0 when there is none.
                        if (firstDataIndex != -1) {
                            setChartViewport(firstDataIndex);
                            index = firstDataIndex;
                        } else {
                            setChartViewport(0);
                            index = 0;
                        }
                        notifyScrollDirection(index);
                    }
                });
            }

            @Override
            public void onAfterScrollToValue() {
            }

            @Override
            public void onBeforeScrollToValue() {

            }
        });

        chart.getAxisRight().setEnabled(false);
        // 左侧 y 轴样式
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisLineColor(Color.parseColor("#979797"));
        leftAxis.setGridLineWidth(1f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setGridColor(getResources().getColor(R.color.md_black_26));
        // Starting range is 20 to 200; buildLineData replaces it once a load keeps at least one
        // value.
        leftAxis.setAxisMaxValue(200f);
        leftAxis.setAxisMinValue(20f);
        leftAxis.setStartAtZero(false);
        leftAxis.setLabelCount(10);
        leftAxis.setXOffset(8f);
        leftAxis.setDrawLabels(true);
        leftAxis.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        leftAxis.setTextColor(getResources().getColor(R.color.gray));
        leftAxis.setTextSize(12f);
        leftAxis.setAxisLineWidth(1f);

        // x 轴样式
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.md_black_26));
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(1f);
        xAxis.setGridColor(getResources().getColor(R.color.md_black_26));
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.temp_chart_bottom_label_text_size));
        xAxis.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        xAxis.setTextColor(getResources().getColor(R.color.gray));
        xAxis.setTodayColor(getResources().getColor(R.color.no_color));

        // Each setup centres the window on the present again, dropping any earlier edge scrolling.
        chartCenterTime = TimeUtils.toLocalMillis(System.currentTimeMillis());

        loadChartData(chartCenterTime, new LoadCallback() {
            @Override
            public void onComplete() {
                try {
                    int targetDataIndex;
                    // A pending selectedXIndex wins, then the last record, then today. Moving to
                    // target - 15 puts the left edge 15 indexes before the target, so with the
                    // 30-index visible range set in populateChart the target sits mid-window.
                    if (selectedXIndex != 0) {
                        targetDataIndex = selectedXIndex;
                        chart.moveViewToX((float) (targetDataIndex - 15));
                    } else if (firstDataIndex != -1) {
                        targetDataIndex = lastDataIndex;
                        chart.moveViewToX((float) (targetDataIndex - 15));
                    } else {
                        int centerXIndex = getChartXIndex(System.currentTimeMillis());
                        targetDataIndex = centerXIndex;
                        chart.moveViewToX((float) (targetDataIndex - 15));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single entry point for every reload; it passes straight through to populateChart.
     */
    private void loadChartData(final long centerTime, LoadCallback loadCallback) {
        populateChart(centerTime, loadCallback);
    }

    private void populateChart(final long centerTime, final LoadCallback loadCallback) {
        // Unit 0 shows lbs; any other value shows kg.
        if (AppPrefs.getWeightUnit(activity) == 0) {
            weightUnitText.setText(activity.getString(R.string.lbs));
        } else {
            weightUnitText.setText(activity.getString(R.string.kg_small));
        }

        XAxis bottomAxis = chart.getXAxis();
        bottomAxis.removeAllLimitLines();

        // Steps one day at a time from one year before centerTime to one year after; both ends
        // share a time of day, so the end day is included. Day i gets label index i + 1 because a
        // blank label is inserted at the front afterwards, and the same i + 1 is used for month
        // lines and today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getOneYearBefore(centerTime));
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(getOneYearAfter(centerTime));
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", getResources().getConfiguration().locale);
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", getResources().getConfiguration().locale);
        final List<String> timeLabels = new ArrayList<>();
        List<String> secondLabels = new ArrayList<>();
        int i = 0;
        while (!calendar.after(now)) {
            // A limit line labelled with the month name marks the first day of each month.
            if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                LimitLine infoline = new LimitLine(i + 1);
                infoline.setLabel(monthFormat.format(calendar.getTime()));
                infoline.setLineColor(getResources().getColor(R.color.gray));
                infoline.setTextColor(getResources().getColor(R.color.gray));
                chart.getXAxis().addLimitLine(infoline);
            }
            if (zalledex.formen.fitness.wali.utils.DateUtils.isSameDay(calendar.getTime(), new Date())) {
                chart.getXAxis().setTodayIndex(i + 1);
            }

            timeLabels.add(dayFormat.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1); //把日期往后增加一天.整数往后推,负数往前移动
            i++;
        }
        // Blank labels go at both ends: index 0 and the last index carry no day, so x index 1 is
        // the window's first day, matching the + 1 in getChartXIndex. A 365-day span gives 366 day
        // labels plus the two blanks.
        timeLabels.add(0, "");//一定要注意顺序，比如我要在2的位置插入一个元素,那么实际上是在2的前面插入，
        timeLabels.add("");

        secondLabels.add(0, "");//一定要注意顺序，比如我要在2的位置插入一个元素,那么实际上是在2的前面插入，
        secondLabels.add("");
        // secondLabels holds only the two blanks.
        chart.getXAxis().setSecondValues(secondLabels);
        getTwoYearsBefore(centerTime);

        final long startTime = getOneYearBefore(centerTime);
        final long endTime = getOneYearAfter(centerTime);
        chart.getXAxis().resetTodayIndex();
        // The chart's scroll-to value is the first day of centerTime's year when that day lies in
        // the window, otherwise January 1 of the end time's year; notifyScrollDirection compares
        // against it.
        long thisYearFirstDay = startOfYear(centerTime);
        int thisYearFirstDayXIndex;
        if (thisYearFirstDay >= startTime) {
            thisYearFirstDayXIndex = getChartXIndex(thisYearFirstDay);
        } else {
            long nextYearFirstDay = startOfYear(endTime);
            thisYearFirstDayXIndex = getChartXIndex(nextYearFirstDay);
        }
        chart.setScrollToValue(thisYearFirstDayXIndex);

        // Clearing shows the loading text until the background build posts new data.
        chart.clear();

        // The build runs off the UI thread and posts its chart changes back with runOnUiThread.
        // buildLineData queues its axis-limit post before this data post, so the limits are
        // applied first.
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final CombinedData chartData = buildLineData(timeLabels);
                        Log.v("XINDEX", "cycleChartFirstDataXIndex = " + firstDataIndex + ",cycleChartLastDataXIndex = " + lastDataIndex);
                        // 执行完成后的回调逻辑
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The chart view is only changed here, on the UI thread.
                                chart.setData(chartData);
                                // Only 30 x indexes, about a month of days, are visible at once.
                                chart.setVisibleXRange(30f);
                                chart.invalidate();
                                if (loadCallback != null) {
                                    loadCallback.onComplete();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failed build is only printed, so the callback does not run and the
                        // chart stays cleared.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on add_weight are handled by the listener set in setupListeners; this case does
        // nothing.
        switch (v.getId()) {
            case R.id.add_weight:
                break;
        }
    }

    @Override
    public void onWeightRecordAdded(WeightRecord record) {
        // The index is computed against the window of the centre time in force before this call.
        long date = record.date;
        selectedXIndex = getChartXIndex(date);
        // 保存体重记录
        double weightSave = record.weight;
        // The entered value goes through WeightUnits.kgToLb before storage; the chart reads
        // records back through UnitConverter.poundsToKg with the current unit.
        weightSave = WeightUnits.kgToLb(weightSave);
        WeightData.saveWeight(activity, date, weightSave);
        // Only a positive converted value becomes the last input weight.
        if (Double.compare(weightSave, 0) > 0) {
            AppPrefs.setLastInputWeight(activity,
                    (float) weightSave);
        }
        // The extremes restart from their sentinels before the reload.
        minValue = Double.MAX_VALUE;
        maxValue = Double.MIN_VALUE;
        chartCenterTime = date;
        // Reloads the window centred on the new record's date, then moves to its earliest record,
        // or to index 0 if there is none.
        loadChartData(chartCenterTime, new LoadCallback() {
            @Override
            public void onComplete() {
                int index;
                if (firstDataIndex != -1) {
                    setChartViewport(firstDataIndex);
                    index = firstDataIndex;
                } else {
                    setChartViewport(0);
                    index = 0;
                }
                notifyScrollDirection(index);
            }
        });
        if (getChangeListener() != null) {
            getChangeListener().onWeightDataChanged();
        }
        // setupChart then rebuilds the chart centred on the present and, through selectedXIndex,
        // scrolls to the new record's index.
        setupChart();

        //记录更新时间
        if (isAdded()) {
            // The update time is stored only while attached, since getActivity() returns null
            // otherwise.
            AppPrefs.putLong(getActivity(), "last_update_user_status_time", Long.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void onChangeUnit(final LocalDate date) {
        // The choice order matches the stored unit: 0 is lbs and 1 is kg.
        final String[] weightUnits = new String[]{activity.getString(R.string.lbs), activity.getString(R.string.kg_small)};
        int index;

        if (AppPrefs.getWeightUnit(activity) == 0) {
            index = 0;
        } else {
            index = 1;
        }

        new ThemedDialogBuilder(activity)
                .setTitle(getActivity().getString(R.string.select_unit)).setSingleChoiceItems(weightUnits, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A valid choice saves the unit, then opens the weight dialog for the same
                        // date so the entry is made in that unit; the chooser closes either way.
                        if (which == 0 || which == 1) {
                            // 保存用户选择的单位
                            AppPrefs.setWeightUnit(activity, which);
                            // 显示输入体重对话框
                            WeightSetDialog weightSetDialog = new WeightSetDialog(activity, true, WeightChartFragment.this);
                            weightSetDialog.setDate(date);
                            weightSetDialog.show();

                            if (getChangeListener() != null) {
                                getChangeListener().onWeightDataChanged();
                            }
                            //记录更新时间
                            AppPrefs.putLong(getActivity(), "last_update_user_status_time", Long.valueOf(System.currentTimeMillis()));
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onDialogClosed() {
        // Reloads only when the unit changed since it was last recorded, so the shown values and
        // axis range are converted. The viewport then goes to the earliest record, or to index 0.
        if (lastUnit != AppPrefs.getWeightUnit(activity)) {
            lastUnit = AppPrefs.getWeightUnit(activity);
            loadChartData(chartCenterTime, new LoadCallback() {
                @Override
                public void onComplete() {
                    int index;
                    if (firstDataIndex != -1) {
                        setChartViewport(firstDataIndex);
                        index = firstDataIndex;
                    } else {
                        setChartViewport(0);
                        index = 0;
                    }
                    notifyScrollDirection(index);
                }
            });
        }
    }

    @Override
    public void onUnitChanged(int unit) {
        // Stores the new unit only; the chart reloads when onDialogClosed sees the change.
        AppPrefs.setWeightUnit(activity, unit);
    }

    /**
     * Calendar.add keeps the day of the month where it can, so a leap day maps to the last day of
     * the same month a year away.
     */
    private long getOneYearBefore(long time) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        mCalendar.add(Calendar.YEAR, -1);
        return mCalendar.getTimeInMillis();
    }

    private long getOneYearAfter(long time) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        mCalendar.add(Calendar.YEAR, 1);
        return mCalendar.getTimeInMillis();
    }

    /**
     * Two-year steps equal the window width, so neighbouring windows meet at a shared boundary
     * day.
     */
    public long getTwoYearsBefore(long time) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        mCalendar.add(Calendar.YEAR, -2);
        return mCalendar.getTimeInMillis();
    }

    public long getTwoYearsAfter(long time) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        mCalendar.add(Calendar.YEAR, 2);
        return mCalendar.getTimeInMillis();
    }

    /**
     * firstDataIndex and lastDataIndex are reset to -1 on each build and end as the indexes of the
     * first and last kept records, in the order returned. maxValue and minValue are reset too, so
     * the axis range comes from this load alone, in the current unit.
     */
    private CombinedData buildLineData(List<String> labels) {
        CombinedData combinedData = new CombinedData(labels);
        LineData lineData = new LineData();
        List<Entry> entries = new ArrayList<>();
        firstDataIndex = -1;
        lastDataIndex = -1;
        maxValue = Double.MIN_VALUE;
        minValue = Double.MAX_VALUE;

        double currentValue;

        totalWeight = 0;
        minimumWeight = Double.MAX_VALUE;
        // Records are fetched for the window around the chartCenterTime field, and each record's x
        // index comes from the same centre, so labels and points line up.
        List<WeightRecord> recordList = WeightData.getWeightsBetween(activity, getOneYearBefore(chartCenterTime), getOneYearAfter(chartCenterTime));

        // Check if recordList is null or empty
        if (recordList != null && recordList.size() > 0) {
            for (WeightRecord record : recordList) {
                // Each value is converted to the display unit before any check, so the extremes
                // and the axis are in that unit.
                int xTime = getChartXIndex(record.date);

                // Convert weight value
                currentValue = UnitConverter.poundsToKg(record.weight, AppPrefs.getWeightUnit(activity));

                // Zero or negative values are skipped and change neither the indexes nor the
                // extremes.
                if (currentValue <= 0) {
                    continue;
                }

                if (firstDataIndex == -1) {
                    firstDataIndex = xTime;
                }
                // Create Entry object and add to entries list
                Entry entry = new Entry((float) roundTo2Decimals(currentValue), xTime);
                // Points are stored rounded to two decimals, while the extremes keep the unrounded
                // value.
                entries.add(entry);

                // Update maximum/minimum values
                if (currentValue > maxValue) {
                    maxValue = currentValue;
                }
                if (currentValue < minValue) {
                    minValue = currentValue;
                }
                lastDataIndex = xTime;
            }
        }

        if (Double.compare(minimumWeight, Double.MAX_VALUE) == 0) {
            minimumWeight = 0;
        }
        // Axis bounds start from the whole numbers around the data. For example, min 70.3 and max
        // 72.8 give 70 and 73; a tenth of the 2.5 spread then pads each side, giving 69.75 and
        // 73.25.
        double minValueKyte = Math.floor(roundTo2Decimals(minValue));
        double maxValueKyte = Math.ceil(roundTo2Decimals(maxValue));
        // A single whole value such as 70.0 has its floor equal to its ceiling and is widened to
        // 69.5 to 70.5.
        if (minValueKyte == maxValueKyte) {
            minValueKyte = minValueKyte - 0.5;
            maxValueKyte = maxValueKyte + 0.5;
        } else if (maxValueKyte - minValueKyte <= 0.5) {
            if (minValue - minValueKyte > maxValueKyte - maxValue) {
                maxValueKyte = maxValueKyte + 0.5;
            } else {
                minValueKyte = minValueKyte - 0.5;
            }
        }
        double diff = maxValue - minValue;
        diff = diff * 0.1;
        maxValueKyte = maxValueKyte + diff;
        minValueKyte = minValueKyte - diff;
        // If padding leaves a bound within 0.1 of the data, a further 0.5 is added on that side.
        if (Double.compare(Math.abs(minValueKyte - minValue), 0.1) < 0) {
            minValueKyte = minValueKyte - 0.5;
        }
        if (Double.compare(Math.abs(maxValueKyte - maxValue), 0.1) < 0) {
            maxValueKyte = maxValueKyte + 0.5;
        }
        // Bounds are clamped to the unit's limits; if clamping inverts them, the unit's full range
        // is used instead.
        if (AppPrefs.getWeightUnit(activity) == 0) {
            if (minValueKyte <= minLbs) {
                minValueKyte = minLbs;
            }

            if (maxValueKyte >= maxLbs) {
                maxValueKyte = maxLbs;
            }

            if (maxValueKyte < minValueKyte) {
                minValueKyte = minLbs;
                maxValueKyte = maxLbs;
            }
        } else {
            if (minValueKyte <= minKg) {
                minValueKyte = minKg;
            }

            if (maxValueKyte >= maxKg) {
                maxValueKyte = maxKg;
            }

            if (maxValueKyte < minValueKyte) {
                minValueKyte = minKg;
                maxValueKyte = maxKg;
            }
        }
        // Axis limits are set only once at least one extreme has moved off its starting value,
        // on the UI thread, ahead of the data posted after this build.
        if (maxValue != Double.MIN_VALUE || minValue != Double.MAX_VALUE) {
            final float axisMax = (float) maxValueKyte;
            final float axisMin = (float) minValueKyte;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chart.getAxisLeft().setAxisMaxValue(axisMax);
                    chart.getAxisLeft().setAxisMinValue(axisMin);
                }
            });
        }

        // All points form one data set on the left axis with their values hidden; the formatter
        // gives two decimals with English digits.
        com.github.mikephil.charting.data.LineDataSet set = new com.github.mikephil.charting.data.LineDataSet(entries, "Line DataSet");
        set.setLocale(Locale.getDefault());
        set.setUnit(getUnitLabelEmpty());
        set.setColor(getResources().getColor(R.color.td_main_blue));
        set.setLineWidth(2f);
        set.setCircleColor(getResources().getColor(R.color.td_main_blue));
        set.setCircleSize(4f);
        set.setDrawCubic(false);
        set.setDrawValues(false);
        set.setValueTextSize(10f);
        set.setDrawCircleHole(true);
        set.setCircleColorHole(Color.WHITE);
        set.setHighlightEnabled(true);
        set.setHighLightColor(getResources().getColor(R.color.td_main_blue));
        set.setFillColor(Color.rgb(240, 238, 70));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawFilled(false);
        set.setFillColor(Color.BLACK);
        set.setDrawValues(false);

        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                return String.format(Locale.ENGLISH, "%.2f", v);
            }
        });


        lineData.addDataSet(set);
        combinedData.setData(lineData);
        return combinedData;
    }

    /**
     * Returns "" when detached; otherwise returns the value converted to the current unit, with
     * two decimals and a trailing space.
     */
    private String formatWeight(double weight) {
        if (!isAdded()) {
            return "";
        }
        return com.zj.ui.resultpage.utils.UnitConverter.formatDecimal(2, UnitConverter.poundsToKg(weight, AppPrefs.getWeightUnit(activity))) + " ";
    }

    private String getUnitLabel() {
        if (!isAdded()) {
            return "";
        }
        return AppPrefs.getWeightUnit(activity) == 0 ? getString(R.string.lbs) : getString(R.string.kg_small);
    }

    /**
     * Height unit 3 is shown as feet and inches; any other unit is shown in centimetres with one
     * decimal after normalizeLength.
     */
    private String formatHeight(double heightValue) {
        if (!isAdded()) {
            return "";
        }

        int unit = AppPrefs.getHeightUnit(activity);
        if (unit == 3) {
            // feet & inch
            double convertedValue = com.zj.ui.resultpage.utils.UnitConverter.normalizeLength(heightValue, unit);
            android.support.v4.util.Pair<Integer, Double> feetInches = com.zj.ui.resultpage.utils.UnitConverter.splitFeetInches(convertedValue);
            String feet = String.valueOf(feetInches.first) + " " + getString(R.string.rp_ft);
            String inches = String.valueOf(feetInches.second) + " " + getString(R.string.rp_in);
            return feet + " " + inches;
        } else {
            // cm
            return com.zj.ui.resultpage.utils.UnitConverter.formatDecimal(1, com.zj.ui.resultpage.utils.UnitConverter.normalizeLength(heightValue, unit)) + " " + getString(R.string.rp_cm);
        }
    }

    private String getUnitLabelEmpty() {
        return "";
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so HALF_UP acts on it: 70.125 is exact
     * and becomes 70.13, while a value stored just below a half rounds down.
     */
    private double roundTo2Decimals(double val) {
        BigDecimal rounded = new BigDecimal(val);
        rounded = rounded.setScale(2, BigDecimal.ROUND_HALF_UP);
        return rounded.doubleValue();
    }

    /**
     * Local midnight on January 1 of the same year.
     */
    public long startOfYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * The index is the number of days from the window's first day (one year before
     * chartCenterTime) to the time after TimeUtils.toGmtMillis, plus one for the leading blank
     * label. The window's first day maps to 1 and the day after it to 2.
     */
    private int getChartXIndex(long time) {
        long utcTimeStamp = TimeUtils.toGmtMillis(time);
        long startTime = startOfYear(utcTimeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.add(Calendar.MONTH, 1);
        return daysBetween(getOneYearBefore(chartCenterTime), utcTimeStamp) + 1;
    }

    /**
     * Both times are cut to local midnight through a format and parse round trip, then the DST
     * offset difference is added. Two midnights 30 days apart with a one-hour spring-forward
     * between them differ by 30 days minus 3600000 ms; adding the 3600000 offset difference
     * restores exactly 30. Division truncates toward zero, so an end before the start gives a
     * negative count.
     */
    public int daysBetween(long startTime, long endTime) {
        long beginTime = parseDate(formatDate(startTime));
        long overTime = parseDate(formatDate(endTime));
        //夏令时的时差，格式：时分秒的毫秒数
        long offset = getZoneOffset(overTime) - getZoneOffset(beginTime);
        long betweenDays = overTime + offset - beginTime;

        BigInteger mills = new BigInteger(betweenDays + "");
        BigInteger daysecond = new BigInteger("86400000");
        //除以一天的毫秒数
        BigInteger day = mills.divide(daysecond);
        return day.intValue();
    }

    /**
     * 解析时间 yyyy-MM-dd(字符串 to long)
     */
    public long parseDate(String strTime) {
        // On a parse failure the current time is returned, because date starts as new Date().
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        try {
            date = formatter.parse(strTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public String formatDate(long time) {
        // 通过传入的毫秒数格式化时间，传入long 返回 string
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        date.setTime(time);
        return (formatter.format(date));
    }

    /**
     * DST_OFFSET is read five minutes before the given time, so for a local midnight it reflects
     * the previous day's evening.
     */
    private long getZoneOffset(long standardTime) {
        //减去五分钟，防止出现尴尬的时间点
        standardTime = standardTime - 1000 * 60 * 5;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(standardTime);
        return calendar.get(Calendar.DST_OFFSET);

    }

    /**
     * Calls onBeforeScrollToValue when the chart's scroll-to value is less than the given index,
     * and onAfterScrollToValue otherwise; both hooks are empty in this fragment's listener.
     */
    private void notifyScrollDirection(int thisYearFirstDayXIndex) {
        if (chart.getScrollToValue() < thisYearFirstDayXIndex) {
            if (chart.getOnChartScrollListener() != null) {
                chart.getOnChartScrollListener().onBeforeScrollToValue();
            }
        } else {
            if (chart.getOnChartScrollListener() != null) {
                chart.getOnChartScrollListener().onAfterScrollToValue();
            }
        }
    }

    /**
     * Converts the point 15 indexes left of xIndex, at value 0, to pixels with the left-axis
     * transformer and centres the viewport there; does nothing before a chart exists.
     */
    public void setChartViewport(int xIndex) {
        if (chart != null) {
            float[] pts = new float[2];
            pts[0] = xIndex - 15;
            pts[1] = 0;
            chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);

            // 更新图表的视口范围
            chart.getViewPortHandler().centerViewPort(pts, chart);

        }
    }

    @Override
    public void onDestroy() {
        // selectedXIndex is reset so a new view starts at the latest record, and the executor
        // stops accepting new loads.
        destroyed = true;
        selectedXIndex = 0;
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Orders weight records by date, ascending; Long.compare avoids the overflow that a
     * subtraction could hit.
     */
    class TimestampComparator implements java.util.Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            WeightRecord weight1 = (WeightRecord) o1;
            WeightRecord weight2 = (WeightRecord) o2;
            return compareByTime(weight1,weight2);
        }
        //按放入时间排序
        public int compareByTime(WeightRecord weight1, WeightRecord weight2) {
            return Long.compare(weight1.date, weight2.date);
        }
    }

    private String getWeightChangeText() {
        if (!isAdded()) {
            return "- 0.0";
        }
        // 计算过去一个月的起始时间戳
        Calendar calendar = Calendar.getInstance();
        // The window runs from one calendar month ago up to now.
        calendar.add(Calendar.MONTH, -1);
        long startTimestamp = calendar.getTimeInMillis();
        // 获取当前时间戳
        long currentTimestamp = System.currentTimeMillis();
        // 创建日期格式化器
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 获取过去一个月内的体重记录
        List<WeightRecord> weightRecords = WeightData.getWeightsBetween(getActivity(), startTimestamp, currentTimestamp);
        // 体重记录不足两条时，返回 "- 0.0"
        if (weightRecords.size() <= 1) {
            // The fixed no-change text "- 0.0" is also returned when the fragment is detached or
            // when either end weight is not positive.
            return "- 0.0";
        }

        // Sorting is needed because the change is the last record minus the first in time, not in
        // storage order.
        Collections.sort(weightRecords, new TimestampComparator());

        // 获取过去一个月内的第一个和最后一个体重记录
        WeightRecord firstRecord = weightRecords.get(0);
        WeightRecord lastRecord = weightRecords.get(weightRecords.size() - 1);

        if (Double.compare(firstRecord.weight, 0) <= 0
                || Double.compare(lastRecord.weight, 0) <= 0) {
            return "- 0.0";
        }

        // 计算体重变化值
        double weightChange = lastRecord.weight - firstRecord.weight ;
        // The change is computed on stored values, then converted to the display unit.
        double weightChangeConvert = UnitConverter.poundsToKg(weightChange, AppPrefs.getWeightUnit(activity));
        double floatDouble;
        try {
            // The formatted text is parsed back so the sign comes from the value as shown; a
            // change that rounds to 0.00 counts as zero.
            floatDouble = Double.parseDouble(com.zj.ui.resultpage.utils.UnitConverter.formatDecimal(2, weightChangeConvert));
        } catch (Exception e){
            e.printStackTrace();
            floatDouble = 0.0;
        }
        // A positive change gets "+ " and zero gets "-", while a negative change relies on the
        // minus in the formatted text. Every "-" then becomes "- ", so a loss and no change both
        // start with "- ".
        String symbol = floatDouble > 0 ? "+ " : (floatDouble == 0 ? "-" : "");
        String result = symbol + com.zj.ui.resultpage.utils.UnitConverter.formatDecimal(2, weightChangeConvert);
        if (result != null) {
            result = result.replace("-", "- ");
        }
        return result;
    }

    /**
     * Implemented by the owner to refresh when weight or height data changes.
     */
    public interface OnWeightChangeListener {
        public void onWeightDataChanged();
    }
}
