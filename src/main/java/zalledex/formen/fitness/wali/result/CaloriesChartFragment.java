/*
 * Builds a line chart of calories burned per day. Workout records are summed under a day key. A
 * day-by-day walk from the first record's day to today then adds an x label for every day and a
 * point only on days that have a sum. onCreateView sets up the chart and calls setupChart, which
 * fills it and scrolls to the newest 30 days.
 */
package zalledex.formen.fitness.wali.result;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.DateUtils;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Calories burned per day, one point for each day with workouts, from the first workout to today.
 * The sibling of WeightChartFragment on the report page.
 */
public class CaloriesChartFragment extends Fragment {
    private CombinedChart chart;

    public static CaloriesChartFragment newInstance() {
        return new CaloriesChartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calories_chart, container, false);
        LinearLayout chartLayout = (LinearLayout) rootView.findViewById(R.id.calories_chart_layout);
        chart = new CombinedChart(getActivity());
        chart.getLegend().setEnabled(false);
        chart.setDescription("");
        // The no-data text shows the loading string until setupChart sets the data.
        chart.setNoDataText(getString(R.string.loading));
        chart.setScaleEnabled(false);
        chart.getAxisRight().setEnabled(false);
        // The y axis starts at zero.
        chart.getAxisLeft().setAxisMinValue(0f);
        chartLayout.addView(chart);
        setupChart();
        return rootView;
    }

    public void setupChart() {
        // The walk starts at the date of the first record in this list, so the list's order
        // decides where the axis begins.
        List<WorkoutRecord> records = StatsReporter.getWorkoutRecords(getActivity(), true);
        // Sum per day, keyed as the calendars key their days, in date order.
        LinkedHashMap<String, Double> caloriesByDay = new LinkedHashMap<>();
        for (WorkoutRecord record : records) {
            // Records and the walk both build keys with DateUtils.formatDate, so a record's key
            // matches its day during the walk.
            String key = DateUtils.formatDate(record.getDate());
            Double sum = caloriesByDay.get(key);
            caloriesByDay.put(key, (sum == null ? 0 : sum) + record.getCalories(getActivity()));
        }
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        // With no records, the walk starts at today and gives one label and no points.
        if (!records.isEmpty()) {
            day.setTimeInMillis(records.get(0).getDate());
        }
        // The start is moved to midnight. Otherwise, with a first record at 18:00 and the time now
        // 10:00, the walk's step for today would fall at 18:00, after now, and today would be
        // dropped.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat labelFormat = new SimpleDateFormat("MM/dd", Locale.ENGLISH);
        List<String> labels = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        // Today is included: with a first record on the 1st and today the 3rd, the labels are 1st,
        // 2nd and 3rd.
        while (!day.after(today)) {
            Double calories = caloriesByDay.get(DateUtils.formatDate(day.getTimeInMillis()));
            if (calories != null) {
                // The x index is labels.size() before this day's label is added, which is the
                // index of that label. Calories are rounded to whole numbers.
                entries.add(new Entry((float) Math.round(calories), labels.size()));
            }
            labels.add(labelFormat.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        LineDataSet set = new LineDataSet(entries, "Calories");
        set.setColor(getResources().getColor(R.color.td_main_blue));
        set.setCircleColor(getResources().getColor(R.color.td_main_blue));
        set.setCircleColorHole(Color.WHITE);
        set.setLineWidth(2f);
        set.setDrawValues(true);
        LineData lineData = new LineData();
        lineData.addDataSet(set);
        CombinedData data = new CombinedData(labels);
        data.setData(lineData);
        chart.setData(data);
        // At most 30 days show at a time. Moving to size minus 30 puts the newest day at the right
        // edge: with 40 labels, indices 10 to 39 show.
        chart.setVisibleXRange(30f);
        chart.moveViewToX(labels.size() - 30);
        chart.invalidate();
    }
}
