/*
 * Binds a month calendar grid in a RecyclerView row: a title, seven weekday labels, and previous
 * and next arrows that change the month shown. setup fills in the labels, sets the month to now,
 * and posts two renders on the holder's Handler: renderMonth draws a bare grid first, and 300 ms
 * later refresh loads workouts for the surrounding months and redraws through
 * renderMonthWithWorkouts. The arrows move currentMonthMillis and call refresh again.
 * workoutsByDay is shared state: loadWorkouts fills it, and only renderMonthWithWorkouts reads it,
 * always after a load.
 */
package zalledex.formen.fitness.wali.adapter.history;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.common.ThrottledClickListener;
import zalledex.formen.fitness.wali.model.DayRecord;
import zalledex.formen.fitness.wali.views.DayView;

import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.TimeUtils;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class CalendarViewHolder extends RecyclerView.ViewHolder {
    /**
     * Title pattern: a four-digit year, a slash, then a two-digit month.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM", Locale.ENGLISH);
    /**
     * Weekday index of the first column; at 0 the grid starts on Sunday, because
     * Calendar.DAY_OF_WEEK minus 1 gives Sunday 0 through Saturday 6.
     */
    private final int firstDayIndex = 0;
    public LinearLayout calendarView;
    public TextView monthTitle;
    public TextView firstOfWeek;
    public TextView secondOfWeek;
    public TextView thirdOfWeek;
    public TextView fourthOfWeek;
    public TextView fifthOfWeek;
    public TextView sixthOfWeek;
    public TextView seventhOfWeek;
    public ImageView prevButton;
    public ImageView nextButton;
    /**
     * The month being shown, stored as any instant inside it; setup sets it to the current time,
     * and each arrow moves it by one month.
     */
    private long currentMonthMillis;
    /**
     * Workouts keyed by DayRecord.dateText, covering two months on each side of the shown month;
     * it stays null until the first loadWorkouts.
     */
    private HashMap<String, ArrayList<WorkoutRecord>> workoutsByDay;
    /**
     * Bound to the looper of the thread that builds the holder, so every posted render runs on
     * that thread.
     */
    private Handler handler = new Handler();

    public CalendarViewHolder(View v) {
        super(v);
        calendarView = (LinearLayout) v.findViewById(R.id.calendar_view);
        monthTitle = (TextView) v.findViewById(R.id.calendar_top_month);
        firstOfWeek = (TextView) v.findViewById(R.id.first_of_week);
        secondOfWeek = (TextView) v.findViewById(R.id.second_of_week);
        thirdOfWeek = (TextView) v.findViewById(R.id.third_of_week);
        fourthOfWeek = (TextView) v.findViewById(R.id.fourth_of_week);
        fifthOfWeek = (TextView) v.findViewById(R.id.fifth_of_week);
        sixthOfWeek = (TextView) v.findViewById(R.id.sixth_of_week);
        seventhOfWeek = (TextView) v.findViewById(R.id.seventh_of_week);
        prevButton = (ImageView) v.findViewById(R.id.calendar_prev_img);
        nextButton = (ImageView) v.findViewById(R.id.calendar_next_img);
    }

    /**
     * Must run before the arrows do anything, since it installs their listeners; it expects the
     * week_abbr array to hold at least seven entries.
     */
    public void setup(final Context context) {
        String[] weekAbbrs = context.getResources().getStringArray(R.array.week_abbr);
        firstOfWeek.setText(weekAbbrs[0]);
        secondOfWeek.setText(weekAbbrs[1]);
        thirdOfWeek.setText(weekAbbrs[2]);
        fourthOfWeek.setText(weekAbbrs[3]);
        fifthOfWeek.setText(weekAbbrs[4]);
        sixthOfWeek.setText(weekAbbrs[5]);
        seventhOfWeek.setText(weekAbbrs[6]);

        currentMonthMillis = System.currentTimeMillis();

        // The plain post below runs before this delayed refresh, so a grid without workout marks
        // appears before the data is loaded. Both renders run later on the handler, so each reads
        // firstOfWeek's width at that moment, not during setup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh(context);
            }
        }, 300);
        handler.post(new Runnable() {
            @Override
            public void run() {
                renderMonth(context, currentMonthMillis);
            }
        });
        monthTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEventWithDebugLog(context, "LWHistoryActivity", "点击当前月份", "");
            }
        });
        prevButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                AnalyticsLogger.logEventWithDebugLog(context, "LWHistoryActivity", "点击上一月", "");
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(currentMonthMillis);
                // Calendar.add keeps the day of month where it can and clamps it otherwise, so the
                // 31st moved into a 30-day month lands on the 30th; the renders reset the day to 1
                // anyway.
                cal.add(Calendar.MONTH, -1);
                currentMonthMillis = cal.getTimeInMillis();
                refresh(context);
            }
        });
        nextButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                AnalyticsLogger.logEventWithDebugLog(context, "LWHistoryActivity", "点击下一月", "");
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(currentMonthMillis);
                cal.add(Calendar.MONTH, 1);
                currentMonthMillis = cal.getTimeInMillis();
                refresh(context);
            }
        });
    }

    /**
     * The load runs synchronously on the calling thread, and only then is the redraw posted, so
     * the redraw reads the new workoutsByDay.
     */
    private void refresh(final Context context) {
        loadWorkouts(context, currentMonthMillis);
        handler.post(new Runnable() {
            @Override
            public void run() {
                renderMonthWithWorkouts(context, currentMonthMillis);
            }
        });
    }

    /**
     * The window runs from the 1st of the month two months back to the 1st of the month two months
     * ahead, keeping month's time of day; for a shown month of May that is 1 March to 1 July,
     * which covers the grid's spill-over days.
     */
    private void loadWorkouts(Context context, long month) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(month);
        from.set(Calendar.DAY_OF_MONTH, 1);
        from.add(Calendar.MONTH, -2);
        long fromTime = from.getTimeInMillis();
        from.add(Calendar.MONTH, 4);
        long toTime = from.getTimeInMillis();
        workoutsByDay = StatsReporter.getWorkoutsByDay(context, fromTime, toTime);
    }

    /**
     * Builds the grid week by week and attaches each day's workouts; apart from that lookup and a
     * title passed through TimeUtils.toGmtMillis, it matches renderMonth.
     */
    private void renderMonthWithWorkouts(Context context, long month) {
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.setTimeInMillis(month);
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);

        monthTitle.setText(monthFormat.format(TimeUtils.toGmtMillis(monthCalendar.getTime().getTime())));

        long monthStart = monthCalendar.getTimeInMillis();

        int monthIndex = monthCalendar.get(Calendar.MONTH);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0 to 6, which is the number of
        // cells before the 1st when firstDayIndex is 0.
        int dayOfWeek = monthCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        int daysInMonth = TimeUtils.daysInMonth(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH));
        dayOfWeek = dayOfWeek < firstDayIndex ? 7 : dayOfWeek;
        int firstDayIndexWithinMonth = dayOfWeek - firstDayIndex;
        // The row count is the ceiling of (leading cells + days) / 7. For example, a 31-day month
        // starting on Wednesday has 3 leading cells and 34 cells in all; 34 % 7 = 6, so it gets 34
        // / 7 + 1 = 5 rows.
        int firstDayIndexWithinWeek = ((firstDayIndexWithinMonth + daysInMonth) % 7 == 0) ? (firstDayIndexWithinMonth
                + daysInMonth) / 7 : (firstDayIndexWithinMonth
                + daysInMonth) / 7 + 1;
        int dayIndex = 0;
        // Old rows are dropped first, so each render replaces the grid instead of adding to it.
        calendarView.removeAllViews();

        // Each day cell is a square as wide as one weekday label; the width is 0 if that label has
        // not been laid out yet.
        int width = firstOfWeek.getWidth();
        for (int i = 0; i < firstDayIndexWithinWeek; i++) {
            LinearLayout sundayLayout = new LinearLayout(context);
            sundayLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            sundayLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 7; j++) {
                // Cells step in whole 24-hour units from the 1st. With 3 leading cells, cell 0 is
                // monthStart minus 3 days and cell 3 is the 1st itself; cells past the month's end
                // fall into the next month.
                long timestamp = (dayIndex < firstDayIndexWithinMonth) ? monthStart - (firstDayIndexWithinMonth - dayIndex) * 86400000L : (dayIndex - firstDayIndexWithinMonth)
                        * 86400000L + monthStart;
                DayRecord day = new DayRecord(timestamp);
                // A cell is marked selected only when its timestamp equals month exactly, time of
                // day included.
                if (timestamp == month) {
                    day.selected = true;
                }
                dayIndex++;

                // Days with no entry in the map keep DayRecord's default workouts.
                if (workoutsByDay.containsKey(day.dateText)) {
                    day.workouts = workoutsByDay.get(day.dateText);
                }

                DayView view = new DayView(context, width, width, monthIndex);
                view.setData(day);
                sundayLayout.addView(view);
            }
            calendarView.addView(sundayLayout);
        }
    }

    /**
     * Draws the same grid as renderMonthWithWorkouts without workouts, so it needs no loaded data
     * and setup can show it before the first load.
     */
    private void renderMonth(Context context, long month) {
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.setTimeInMillis(month);
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);

        // Here the title formats the Calendar's Date directly, without the GMT conversion used in
        // renderMonthWithWorkouts.
        monthTitle.setText(monthFormat.format(monthCalendar.getTime()));

        long monthStart = monthCalendar.getTimeInMillis();

        int monthIndex = monthCalendar.get(Calendar.MONTH);
        int dayOfWeek = monthCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        int daysInMonth = TimeUtils.daysInMonth(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH));
        dayOfWeek = dayOfWeek < firstDayIndex ? 7 : dayOfWeek;
        int firstDayIndexWithinMonth = dayOfWeek - firstDayIndex;
        int firstDayIndexWithinWeek = ((firstDayIndexWithinMonth + daysInMonth) % 7 == 0) ? (firstDayIndexWithinMonth
                + daysInMonth) / 7 : (firstDayIndexWithinMonth
                + daysInMonth) / 7 + 1;
        int dayIndex = 0;
        calendarView.removeAllViews();

        int width = firstOfWeek.getWidth();
        for (int i = 0; i < firstDayIndexWithinWeek; i++) {
            LinearLayout sundayLayout = new LinearLayout(context);
            sundayLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            sundayLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 7; j++) {
                long timestamp = (dayIndex < firstDayIndexWithinMonth) ? monthStart - (firstDayIndexWithinMonth - dayIndex) * 86400000L : (dayIndex - firstDayIndexWithinMonth)
                        * 86400000L + monthStart;
                DayRecord day = new DayRecord(timestamp);
                if (timestamp == month) {
                    day.selected = true;
                }
                dayIndex++;

                DayView view = new DayView(context, width, width, monthIndex);
                view.setData(day);
                sundayLayout.addView(view);
            }
            calendarView.addView(sundayLayout);
        }
    }
}
