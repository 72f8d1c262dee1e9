/*
 * Shows workout history as a mixed list whose item type picks the row: 0 is a calendar, 1 a week
 * summary with date range, count and total time, and anything else a single workout record. A
 * record row shows title, duration, estimated calories and date. Items are cast to the header or
 * record class by the holder chosen for their type, so each item's getType must match its class.
 * Durations go through one hours-minutes-seconds formatter, and week dates through a date format
 * built once on first use.
 */
package zalledex.formen.fitness.wali.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.adapter.history.CalendarViewHolder;
import zalledex.formen.fitness.wali.adapter.history.WeekHeaderViewHolder;
import zalledex.formen.fitness.wali.adapter.history.WorkoutViewHolder;

import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.CalorieEstimator;
import com.cylalor.thirtydaylib.ads.LocaleUtils;
import com.cylalor.thirtydaylib.ads.TimeUtils;
import com.cylalor.thirtydaylib.data.ImageUriCache;
import com.cylalor.thirtydaylib.model.HistoryHeaderItem;
import com.cylalor.thirtydaylib.model.HistoryItem;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<HistoryItem> items = new ArrayList<>();
    /**
     * Built lazily by formatDate with the locale current at first use; later locale changes are
     * not picked up.
     */
    private SimpleDateFormat mSdf = null;

    public HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type values match getItemViewType, which returns the item's own getType.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.history_item_calendar, parent, false);
                return new CalendarViewHolder(view);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_history_workout, parent, false);
                return new WeekHeaderViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_history_workout_detail, parent, false);

                return new WorkoutViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HistoryItem item = items.get(position);
        if (item != null) {
            if ((holder instanceof CalendarViewHolder)) {
                CalendarViewHolder calendarHolder = (CalendarViewHolder) holder;
                // The calendar row takes no data from its item and sets itself up from the context
                // alone.
                calendarHolder.setup(context);
            } else if ((holder instanceof WeekHeaderViewHolder)) {
                WeekHeaderViewHolder weekHolder = (WeekHeaderViewHolder) holder;
                // The cast holds only if every item of type 1 is a HistoryHeaderItem.
                HistoryHeaderItem headerItem = (HistoryHeaderItem) item;
                AppUtil.setText(weekHolder.weekText, formatDateRange(headerItem.getStartTime(), headerItem.getEndTime()));
                String workoutText;
                // More than one workout uses the plural string; zero and one both use the
                // singular.
                if (headerItem.getWorkoutCount() > 1) {
                    workoutText = context.getResources().getString(R.string.workouts);
                } else {
                    workoutText = context.getResources().getString(R.string.workout);
                }

                // E.g. 3 workouts with a total of 5400000 ms give "3 ", the plural string, then "
                // 1:30:00".
                String text = headerItem.getWorkoutCount() + " " + workoutText + " " + formatDuration(headerItem.getTotalTime());
                AppUtil.setText(weekHolder.workoutInfoText, text);
            } else if ((holder instanceof WorkoutViewHolder)) {
                WorkoutViewHolder workoutHolder = (WorkoutViewHolder) holder;
                WorkoutRecord record = (WorkoutRecord) item;
                String title = ImageUriCache.getWorkoutName(context, record.getLevel()) + " " + formatDayLabel(record.getDay());
                workoutHolder.titleText.setText(title);
                workoutHolder.timeText.setText(formatDuration(record.getDuration()) + "");
                workoutHolder.caloriesText.setVisibility(View.VISIBLE);
                // The record's duration is passed as the seconds argument of the calorie estimate,
                // together with the workout type.
                long cal = record.getDuration();
                String calory = formatCalories(cal, record.getWorkoutType());
                workoutHolder.caloriesText.setText(calory);
                long date = record.getTimestamp();
                Locale locale = context.getResources().getConfiguration().locale;
                // The locale's date pattern is followed by a line break and 12-hour time with an
                // AM/PM marker. A new format object is created on every bind.
                SimpleDateFormat sdf = new SimpleDateFormat(LocaleUtils.getDatePattern(locale) + "\nh:mma", locale);
                String formatDate = sdf.format(new Date(date));
                workoutHolder.dateText.setText(formatDate);
            }
        }

    }

    private String formatDayLabel(int index) {
        // Converts the zero-based day index to a one-based label: index 0 fills the dayx string
        // with "1".
        return context.getResources().getString(R.string.dayx, (new StringBuilder()).append("").append(index + 1).toString());
    }

    private String formatCalories(long seconds, int goal) {
        // The estimate is rounded to a whole number before the kcal unit is appended.
        String cal = Math.round(CalorieEstimator.estimateCaloriesForDuration(context, seconds, goal)) + " " + context.getString(R.string.rp_kcal);
        return cal;
    }

    private String formatDateRange(long start, long end) {
        // Both ends are converted with toLocalMillis before formatting.
        String dateStart = formatDate(TimeUtils.toLocalMillis(start));
        String dateEnd = formatDate(TimeUtils.toLocalMillis(end));
        return String.format("%s - %s", new Object[]{dateStart, dateEnd});
    }

    private String formatDuration(long ms) {
        // The input is in milliseconds. Hours appear only when nonzero, and minutes and seconds
        // always have two digits. E.g. 3725000 ms gives 3725 s, 1 hour and 125 s left over, so
        // "1:02:05"; 65000 ms gives "01:05".
        ms /= 1000L;
        long hours = ms / 3600L;
        StringBuilder sb = new StringBuilder();
        if (hours > 0L) {
            sb.append(hours);
            sb.append(":");
            ms %= 3600L;
        }
        long minutes = ms / 60L;
        long seconds = ms % 60L;
        // The English locale keeps the digits Western whatever the device language is.
        sb.append(String.format(Locale.ENGLISH, "%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}));
        return sb.toString();
    }

    private String formatDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        if (mSdf == null) {
            Locale locale = context.getResources().getConfiguration().locale;
            mSdf = new SimpleDateFormat(LocaleUtils.getDatePattern(locale), locale);
        }
        return mSdf.format(calendar.getTime());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }
}
