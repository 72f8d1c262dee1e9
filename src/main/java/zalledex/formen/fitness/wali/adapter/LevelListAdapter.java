/*
 * Lists the days of a 30-day plan as rows plus one trailing footer row. Each day is marked
 * completed, in progress with a percentage ring, or a rest day, and the current day is
 * highlighted. Per-day progress comes from a map keyed by program index and day. The current day
 * is found by scanning forward from the stored day to the first day still under 100. updateData
 * replaces the days and repeats that scan, so the progress shown changes only after updateData is
 * called or a new adapter is built.
 */
package zalledex.formen.fitness.wali.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.adapter.history.PlaceholderViewHolder;
import zalledex.formen.fitness.wali.adapter.history.WorkoutStatusViewHolder;

import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.LocaleUtils;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.model.DayProgress;
import com.cylalor.thirtydaylib.model.DayWorkout;

import java.util.ArrayList;
import java.util.HashMap;

public class LevelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<DayWorkout> levels;
    private ArrayList<Long> dayIds;
    /**
     * Keyed "programId-dayIndex", e.g. "2-5" for day index 5 of program 2. Values are percentages,
     * and 100 means done.
     */
    private HashMap<String, DayProgress> dayProgress = new HashMap<String, DayProgress>();
    private Context context;
    private WorkoutStatusViewHolder.OnPositionClickListener listener;
    /**
     * Zero-based index of the highlighted day, or -1 once all 30 days are complete.
     */
    private int currentDay = 0;
    private int programId = 0;
    /**
     * Swapped for the right-to-left layout in the constructor when the context's locale is RTL.
     */
    private int layoutId = R.layout.lw_item_level_list;


    public LevelListAdapter(Context context, WorkoutStatusViewHolder.OnPositionClickListener listener, ArrayList<DayWorkout> days, ArrayList<Long> dayIds) {
        if (LocaleUtils.isRtl(context)) {
            layoutId = R.layout.lw_item_level_list_rtl;
        }
        // Keeps the application context, which lives as long as the process.
        this.context = context.getApplicationContext();
        this.listener = listener;
        // Copies the given lists, so later changes by the caller do not reach the adapter; a null
        // argument gives an empty list.
        levels = new ArrayList<>();
        if (days != null) {
            levels.addAll(days);
        }
        this.dayIds = new ArrayList<>();
        if (dayIds != null) {
            this.dayIds.addAll(dayIds);
        }
        loadProgress();
    }

    private void loadProgress() {
        dayProgress = AppUtil.getDayProgressMap(context);
        programId = AppUtil.getLevelPos(context);
        currentDay = AppUtil.getCurrentDay(context);

        // A negative stored day resets to 0. Otherwise the scan starts at the stored day and stops
        // at the first day under 100: with a stored day of 3, days 3 and 4 at 100 and day 5 at 40,
        // the current day becomes 5. If every day up to index 29 is at 100, it becomes -1. A
        // stored day of 30 or more is kept as it is.
        if (currentDay > -1) {
            for (int i = currentDay; i < 30; i++) {
                if (getDayProgress(i) < 100) {
                    currentDay = i;
                    break;
                } else {
                    if (i == 29 && getDayProgress(i) >= 100) {
                        currentDay = -1;
                    }
                }
            }
        } else {
            currentDay = 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reapplies the saved locale, defaulting to the device one, before inflating, so the row
        // text uses the app's chosen language.
        String locale = Prefs.getString(context, "td_locale", LocaleUtils.getDefaultLocale(context));
        LocaleUtils.setLocale(context, locale);
        // Type 1 is the footer at index levels.size().
        if (viewType == 1) {
            View placeHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lw_item_level_list_footer, parent, false);
            return new PlaceholderViewHolder(placeHolderView);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new WorkoutStatusViewHolder(view);
    }

    private int getDayProgress(int currentDay) {
        // A missing entry counts as 0 percent.
        String key = programId + "-" + currentDay;
        DayProgress dayProgress = this.dayProgress.get(key);
        if (dayProgress != null) {
            return dayProgress.progress;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int normalPosition) {
        if ((holder instanceof WorkoutStatusViewHolder)) {
            DayWorkout workout = levels.get(normalPosition);
            final WorkoutStatusViewHolder workoutViewHolder = (WorkoutStatusViewHolder) holder;
            workoutViewHolder.listener = listener;
            int day = 0;
            // The title uses the day number parsed from the workout, shifted from one-based to
            // zero-based, and falls back to 0 when it is not all digits. Progress and highlighting
            // use the row position instead.
            if (TextUtils.isDigitsOnly(workout.day)) {
                day = Integer.parseInt(workout.day) - 1;
            }
            AppUtil.setText(workoutViewHolder.titleView, AppUtil.getDayTitle(context, day));
            boolean isRest = false;
            // A day with no actions is a rest day and shows only an icon.
            if (workout.actions == null || workout.actions.size() <= 0) {
                isRest = true;
            }
            int progress = getDayProgress(normalPosition);
            if (isRest) {
                // Rest days show as completed only at exactly 100, while workout days accept 100
                // or more.
                if (progress == 100) {
                    workoutViewHolder.statusIcon.setImageResource(R.drawable.ic_day_completed);
                } else if (currentDay == normalPosition) {
                    workoutViewHolder.statusIcon.setImageResource(R.drawable.ic_rest_day_current);
                } else {
                    workoutViewHolder.statusIcon.setImageResource(R.drawable.ic_rest_day_future);
                }
                workoutViewHolder.progressBar.setVisibility(View.GONE);
                workoutViewHolder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                if (progress >= 100) {
                    workoutViewHolder.statusIcon.setImageResource(R.drawable.ic_day_completed);
                    workoutViewHolder.progressBar.setVisibility(View.GONE);
                    workoutViewHolder.statusIcon.setVisibility(View.VISIBLE);
                } else {
                    workoutViewHolder.progressBar.setProgress(progress);
                    workoutViewHolder.progressBar.setVisibility(View.VISIBLE);
                    workoutViewHolder.statusIcon.setVisibility(View.GONE);
                }
            }

            // The current day gets a highlighted background with white text and ring colours.
            // Every other row is reset to the normal colours because holders are recycled.
            if (currentDay == normalPosition) {
                workoutViewHolder.rootLayout.setBackgroundResource(R.drawable.lw_bg_item_level_list_current);
                workoutViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
                workoutViewHolder.progressBar.setCircleColor(context.getResources().getColor(R.color.progress_bg_white));
                workoutViewHolder.progressBar.setCircleProgressColor(context.getResources().getColor(R.color.progress_white));
                workoutViewHolder.progressBar.setTextColor(context.getResources().getColor(R.color.progress_text_white));
            } else {
                workoutViewHolder.rootLayout.setBackgroundResource(R.drawable.lw_bg_item_level_list_normal);
                workoutViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.td_main_blue));
                workoutViewHolder.progressBar.setCircleColor(context.getResources().getColor(R.color.progress_bg_green));
                workoutViewHolder.progressBar.setCircleProgressColor(context.getResources().getColor(R.color.progress_green));
                workoutViewHolder.progressBar.setTextColor(context.getResources().getColor(R.color.progress_text_green));
            }

            workoutViewHolder.progressBar.invalidate();
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the footer.
        return this.levels.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == levels.size()) {
            return 1;
        }
        return 0;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    /**
     * 刷新数据和进度
     */
    public void updateData(ArrayList<DayWorkout> days, ArrayList<Long> dayIds) {
        // A null argument leaves that list unchanged. Progress is reloaded in every case, but the
        // list is redrawn only if something was replaced.
        boolean needUpdate = false;
        if (days != null) {
            levels.clear();
            levels.addAll(days);
            notifyDataSetChanged();
            needUpdate = true;
        }
        if (dayIds != null) {
            this.dayIds.clear();
            this.dayIds.addAll(dayIds);
            needUpdate = true;
        }

        loadProgress();
        if (needUpdate) {
            notifyDataSetChanged();
        }
    }
}
