/*
 * Shows the result header after a workout. It reads a serialized list of actions from the fragment
 * arguments and looks up one workout record: the first record from the past day, or the latest
 * record if that finds none. The record's duration and count are handed to the base header through
 * getWorkoutTime and getWorkoutCount. Calories are estimated from the same cached record. The
 * share button opens a share screen. The again button reopens the action intro with the same list
 * and finishes the host. The workout recorder is resumed and paused in step with the fragment.
 */
package zalledex.formen.fitness.wali.result;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.activity.LWActionIntroActivity;
import zalledex.formen.fitness.wali.activity.ShareResultActivity;
import zalledex.formen.fitness.wali.utils.AppUtils;

import com.zj.ui.resultpage.fragment.BaseResultHeaderFragment;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.CalorieEstimator;
import com.cylalor.thirtydaylib.ads.TimeUtils;
import com.cylalor.thirtydaylib.record.WorkoutRecorder;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActionResultFragment extends BaseResultHeaderFragment {


    /**
     * Both fields start at 0 and keep that value when no record is found, so the header then shows
     * zero time and zero workouts.
     */
    protected long dataTime = 0;
    protected int count = 0;
    private ArrayList<Action> dataList = new ArrayList<>();
    /**
     * Cached record shared by initData and getCalories. Whichever of the two runs first while the
     * fragment is attached loads it, and the other reuses it.
     */
    private WorkoutRecord summary;

    /**
     * The list goes into the arguments under the key "dataList", which is the same key initView
     * reads back.
     */
    public static ActionResultFragment newInstance(ArrayList<Action> dataList) {
        ActionResultFragment fragment = new ActionResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataList", dataList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        if (getArguments() != null) {
            // This is an unchecked cast of the serialized list. If the fragment has no arguments,
            // the field keeps its initial empty list.
            dataList = (ArrayList<Action>) getArguments().getSerializable("dataList");
        }
        shareButton.setBackgroundResource(R.drawable.ic_round_button);
        // The 70 dp height is converted with the screen density. At a density of 2.0 it becomes
        // 140 px.
        shareButton.getLayoutParams().height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, activity.getResources().getDisplayMetrics()));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) againButton.getLayoutParams();
        // This edits the button's existing layout-params object in place.
        layoutParams.topMargin = 0;
    }

    @Override
    protected void onShareClick() {
        // isUnavailable guards against a detached fragment or a null activity. The same guard is
        // used throughout the file.
        if (!isUnavailable()) {
            Intent intent = new Intent(activity, ShareResultActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WorkoutRecorder.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        WorkoutRecorder.getInstance().pause();
    }

    @Override
    protected void initData() {
        if (!isUnavailable()) {
            if (summary == null) {
                // The lookup window is the last 24 hours in local time. For example, end =
                // 5,000,000,000 gives start = 4,913,600,000. The clamp to 0 only matters when end
                // is below 86,400,000.
                long end = TimeUtils.toLocalMillis(System.currentTimeMillis());
                long start = end - TimeUnit.DAYS.toMillis(1);
                start = start >= 0 ? start : 0;
                List<WorkoutRecord> summaries =
                        AppConfig.getInstance(activity).getRecords(start, end);
                if (summaries != null && summaries.size() > 0) {
                    // Only the first returned record is used. Which record that is depends on the
                    // order getRecords returns.
                    summary = summaries.get(0);
                }
                if (summary == null) {
                    summary = AppConfig.getInstance(activity).getLatestRecord();
                }
            }
            // If no record exists at all, dataTime and count keep their earlier values, which are
            // 0 on first load.
            if (summary != null) {
                dataTime = summary.getDuration();
                count = summary.getCount();
            }
            if (this.againButton != null) {
                this.againButton.setTextColor(getResources().getColor(R.color.white));
            }
            if (shareText != null) {
                shareText.setTextColor(getResources().getColor(R.color.white));
            }
        }
        // The base fills the header from the count and time loaded above.
        super.initData();
    }

    @Override
    public void showCalories(String title) {
        if (!isUnavailable()) {
            calHintText.setVisibility(View.INVISIBLE);
            calText.setVisibility(View.VISIBLE);
            // The estimate is rounded to a whole number before display, so 12.6 kcal shows as
            // "13".
            long calories = Math.round(getCalories());
            calText.setText(calories + "");
            tagCalText.getPaint().setUnderlineText(false);
            tagCalText.setText(getString(R.string.rp_kcal));
        }
    }

    @Override
    protected int getWorkoutCount() {
        return count;
    }

    @Override
    protected long getWorkoutTime() {
        return dataTime;
    }

    @Override
    protected String getDayText() {
        // The day index from AppUtil is zero-based, so index 0 is shown as day 1.
        return isUnavailable() ? "" : getString(R.string.dayx, "" + (AppUtil.getCurrentDay(activity) + 1));
    }

    private boolean isUnavailable() {
        return !isAdded() || activity == null;
    }

    @Override
    protected double getCalories() {
        if (isUnavailable()) {
            return 0;
        }
        // This is the same fallback initData uses, but without the one-day search. It applies when
        // calories are asked for before initData has set summary.
        if (summary == null) {
            summary = AppConfig.getInstance(activity).getLatestRecord();
        }
        if (summary != null) {
            return CalorieEstimator.estimateCaloriesForDuration(activity, summary.getDuration(),
                    summary.getWorkoutType());
        } else {
            return 0;
        }
    }

    @Override
    protected int getHeaderBackground() {
        return R.drawable.bg_result_page_header;
    }

    @Override
    protected void onAgainClick() {
        openActionIntro();
    }

    /**
     * The intro receives the same action list plus a name built from the day position plus one, as
     * a string. Finishing the host removes the result screen from the back stack.
     */
    public void openActionIntro() {
        if (isUnavailable()) {
            return;
        }
        Intent intent = new Intent(getActivity(), LWActionIntroActivity.class);
        intent.putExtra(LWActionIntroActivity.EXTRA_LIST, dataList);
        intent.putExtra(LWActionIntroActivity.EXTRA_NAME, (AppUtils.getDayPos(getActivity()) + 1)
                + "");
        activity.startActivity(intent);
        activity.finish();
    }

}
