/*
 * Base header of the result page. It inflates the header layout, binds its views and fills them
 * from values supplied by subclass hooks: workout count, duration, day text, calories and
 * background image. onCreateView runs bindViews, initView and initData in that order; initData
 * needs the bound views and the activity reference. A click on the calorie value or its hint is
 * passed to the host activity when it implements TopCardListener and is recorded as analytics. The
 * again and share buttons record a sampled event and then call their subclass hooks.
 */
package com.zj.ui.resultpage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zj.ui.resultpage.R;
import com.zj.ui.resultpage.utils.AnalyticsTracker;
import com.zj.ui.resultpage.utils.SamplingTracker;

import java.util.Locale;

/**
 * 结果页头部信息
 */
public abstract class BaseResultHeaderFragment extends TrackedFragment implements View.OnClickListener {

    protected TextView calHintText;

    protected TextView levelText;
    public Button againButton;
    protected View shareButton;
    protected ImageView workoutImage;
    protected TextView durationText;
    protected TextView workoutsText;
    protected TextView calText;
    protected TextView tagCalText, tagWorkoutsText;
    public TextView shareText;

    /**
     * Set in onAttach and again in onCreateView. Glide, getString and the click tracking all rely
     * on it.
     */
    protected Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = this.getActivity();
        View view = inflater.inflate(R.layout.rp_fragment_result_header, null);
        bindViews(view);
        // An empty hook that subclasses can fill; it runs after the views are bound and before the
        // data is filled in.
        initView();
        initData();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * A subclass that overrides this must call super, or the fields stay null and initData throws.
     */
    protected void bindViews(View view) {
        workoutsText = (TextView) view.findViewById(R.id.tv_workouts);
        durationText = (TextView) view.findViewById(R.id.tv_duration);

        calText = (TextView) view.findViewById(R.id.tv_cal);
        tagCalText = (TextView) view.findViewById(R.id.tv_tag_cal);
        calHintText = (TextView) view.findViewById(R.id.tv_cal_hint);

        tagWorkoutsText = (TextView) view.findViewById(R.id.tv_tag_workouts);

        levelText = (TextView) view.findViewById(R.id.tv_level);
        workoutImage = (ImageView) view.findViewById(R.id.image_workout);

        againButton = (Button) view.findViewById(R.id.btn_do_it_again);
        shareButton = view.findViewById(R.id.btn_share);
        shareText = (TextView) view.findViewById(R.id.text_share);
    }

    protected void initView() {
    }

    protected void initData() {
        tagCalText.setOnClickListener(this);
        calHintText.setOnClickListener(this);
        // 图片
        try {
            // getHeaderBackground returns a drawable resource id, which Glide crops into the
            // header image. Any exception here is printed so the rest of the header is still
            // filled.
            Glide.with(activity).load(Integer.valueOf(this.getHeaderBackground()))
                    .centerCrop().into(workoutImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 难度水平
        String text = getDayText();
        levelText.setText(text);
        // 锻炼个数，时长
        long duration = this.getWorkoutTime();
        // getWorkoutTime is in milliseconds, as updateWorkoutStats divides by 1000.
        this.updateWorkoutStats(getWorkoutCount(), duration);

        // cal
        showCalories("From 结果页");

        // 按钮
        againButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The calorie value label and its hint share one branch, so a tap on either one behaves
        // the same.
        if (id == R.id.tv_cal_hint || id == R.id.tv_tag_cal) {
            if (activity instanceof TopCardListener) {
                ((TopCardListener) activity).onTopCardClick();
            }
            SamplingTracker.trackWithoutValue(activity, "结果页", "点击顶部卡路里", "");
            AnalyticsTracker.getInstance().trackEvent("结果页-点击顶部卡路里");
        } else if (id == R.id.btn_do_it_again) {
            SamplingTracker.trackWithoutValue(activity, "结果页", "点击Do it again", "");
            onAgainClick();
        } else if (id == R.id.btn_share) {
            SamplingTracker.trackWithoutValue(activity, "结果页", "点击Share", "");
            onShareClick();
        }
    }

    public void updateWorkoutStats(int workouts, long duration) {
        workoutsText.setText(String.valueOf(workouts));
        // Only counts above 1 take the plural label, so 0 and 1 both show the singular form.
        if (workouts > 1)
            tagWorkoutsText.setText(R.string.rp_exercises);
        else
            tagWorkoutsText.setText(R.string.rp_exercise);

        // Example: 754321 ms becomes 754 s, which is 12 min 34 s and shows "12:34". Minutes are
        // not capped, so 3725000 ms shows "62:05". Locale.ENGLISH keeps the digits ASCII.
        long secondsTotal = duration / 1000;
        long minutes = secondsTotal / 60;
        long seconds = secondsTotal % 60;
        String time = String.format(Locale.ENGLISH, "%02d", minutes) + ":"
                + String.format(Locale.ENGLISH, "%02d", seconds);
        durationText.setText(time);
    }

    public void showCalories(String from) {
        Log.e("-refreshCal-", "refreshCal");
        // The hint is hidden but keeps its space in the layout, and the calorie number takes its
        // place.
        calHintText.setVisibility(View.INVISIBLE);
        calText.setVisibility(View.VISIBLE);
        double cal = getCalories();
        // Math.round rounds half up to a whole number, so 152.5 shows "153".
        calText.setText(String.valueOf(Math.round(cal)));
        // Removes any underline from the calorie label, so it appears as plain text.
        tagCalText.getPaint().setUnderlineText(false);
        tagCalText.setText(activity.getString(R.string.rp_kcal));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getLogTag() {
        return "BaseResultHeaderFragment";
    }

    protected abstract void onShareClick();

    protected abstract int getWorkoutCount();

    protected abstract long getWorkoutTime();

    protected abstract String getDayText();

    protected abstract double getCalories();

    protected abstract int getHeaderBackground();

    protected abstract void onAgainClick();

    /**
     * The host activity implements this to respond to taps on the calorie card.
     */
    public static interface TopCardListener {
        void onTopCardClick();
    }
}
