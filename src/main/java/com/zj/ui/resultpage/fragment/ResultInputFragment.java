/*
 * Base fragment for a result input screen that shows the user's weight and a BMI card, and
 * collects feel level, reminder, feedback and next actions whose handling subclasses supply
 * through abstract hooks. onCreateView binds the views, lets the subclass load weight, height and
 * profile, draws the BMI section, then wires click listeners and ads. Weight is kept in pounds and
 * height in centimetres, and the displayed weight text is parsed back to pounds whenever the
 * current weight is needed. Tapping the weight or BMI rows opens WeightHeightDialog; its result
 * updates weight and BMI and, when birth time or gender is unknown, chains into ProfileDialog.
 * Both dialogs end by asking the header fragment to refresh its calories after a short delay.
 */
package com.zj.ui.resultpage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zj.ui.resultpage.R;
import com.zj.ui.resultpage.dialog.ProfileDialog;
import com.zj.ui.resultpage.dialog.WeightHeightDialog;
import com.zj.ui.resultpage.utils.AnalyticsTracker;
import com.zj.ui.resultpage.utils.BmiPreferences;
import com.zj.ui.resultpage.utils.SamplingTracker;
import com.zj.ui.resultpage.utils.UnitConverter;
import com.zj.ui.resultpage.view.BMIView;

import java.math.BigDecimal;

/**
 * Implements both dialogs' listener interfaces and passes itself as the listener, so their results
 * land in the callbacks at the bottom of this class; the host must be an AppCompatActivity because
 * the dialog and header code casts to it.
 */
public abstract class ResultInputFragment extends TrackedFragment implements WeightHeightDialog.WeightHeightListener, ProfileDialog.ProfileDialogListener {
    protected Activity activity;
    protected View fitInfoLayout;
    protected ViewGroup resultView;

    protected Button feedbackButton;
    protected RadioGroup feelLevelGroup;

    protected TextView reminderLabel;
    protected TextView reminderValue;
    private ImageView addReminderIcon;

    private TextView weightLabel;
    private TextView weightValue;
    private ImageView editWeightIcon;

    private TextView bmiLabel;
    private TextView bmiValue;
    private ImageView editBmiIcon;

    protected ImageView bmiToggleIcon;
    protected SwitchCompat reminderSwitch;
    protected RelativeLayout nextButtonLayout;
    private RadioButton feelLevel0Button;
    private RadioButton feelLevel1Button;
    private RadioButton feelLevel2Button;
    private RadioButton feelLevel3Button;
    private RadioButton feelLevel4Button;
    protected View bmiEditView;
    private View reminderLayout;
    private View weightLayout;
    private View bmiLayout;
    private ViewGroup bmiViewLayout;

    private BMIView bmiView;

    protected TextView nextLabel;

    protected FrameLayout nativeAdLayout;
    protected LinearLayout selfAdLayout;

    /**
     * Mirrors the stored BMI-shown preference once setupBmiSection has read it; before that its
     * true default lets updateBmi call showBmiCard.
     */
    private boolean bmiExpanded = true;
    private View rootView;
    /**
     * Id of the feel button checked after the last tap, or -1 for none; compared in
     * feelLevelClickListener to detect a repeat tap.
     */
    private int selectedFeelRadioId = -1;
    /**
     * Checked against -1 by needsProfileInput to decide whether ProfileDialog must follow the
     * weight dialog.
     */
    protected int profileGender;
    private String pendingTitle = "";
    /**
     * Last computed BMI, 0 when weight or height is missing.
     */
    private double bmi;
    private com.google.android.gms.common.api.GoogleApiClient apiClient = null;
    // A second tap on the checked feel level clears the selection
    private View.OnClickListener feelLevelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A RadioButton is checked before its click listener runs, so the group id equals the
            // stored id only when the tapped button was already checked. Example: tapping level 2
            // stores its id; tapping it again matches, clears the group, and the stored id becomes
            // -1.
            if (selectedFeelRadioId == feelLevelGroup.getCheckedRadioButtonId()) {
                feelLevelGroup.clearCheck();
            }
            selectedFeelRadioId = feelLevelGroup.getCheckedRadioButtonId();
        }
    };

    protected long lastUpdateTime = 0L;
    protected int pendingSelection = 0;
    protected int pendingState = 0;

    /**
     * 0 shows weight with the lb label, any other value with the kg label; also passed to
     * UnitConverter and to the weight dialog.
     */
    protected int unitType = 0;
    protected double weight = 0.0; // in pounds.
    /**
     * Centimetres, as updateBmi divides it by 100 for metres; values below 0.001 count as missing.
     */
    protected double height = 0;
    /**
     * Only stored and handed back to WeightHeightDialog; nothing here converts height by it.
     */
    protected int heightUnit = 0;
    /**
     * Epoch millis from ProfileDialog; 0 or less means unknown and brings up the profile dialog
     * after a weight edit.
     */
    protected long birthTime = 0L;

    protected abstract boolean trackFeelLevel(int level);

    protected abstract void onGoogleFitClick();

    protected abstract void onFeedbackClick();

    protected abstract void onReminderClick();

    protected abstract void loadAd();

    protected abstract void showSelfAd();

    protected void loadAdsContent() {
    }

    protected abstract void onSaveClick();

    protected abstract void initGoogleFit();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        this.rootView = inflater.inflate(getLayoutId(), null);
        bindViews(this.rootView);
        initView();
        // The subclass loads weight, height and profile here, before refreshContent shows them.
        initData();
        refreshContent();
        // Runs after refreshContent, which installs the BMI toggle listener itself; setupListeners
        // adds the remaining listeners and also calls initGoogleFit.
        setupListeners();
        loadAd();

        return this.rootView;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * Subclasses may return another layout, but bindViews expects every id it looks up to exist
     * there.
     */
    protected int getLayoutId() {
        return R.layout.rp_fragment_result;
    }

    @Override
    protected String getLogTag() {
        return "BaseResultFragment";
    }

    protected String getTrackingName() {
        return "运动结果输入界面";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    protected void bindViews(View rootView) {
        nextLabel = (TextView) rootView.findViewById(R.id.tv_btn_next);

        fitInfoLayout = rootView.findViewById(R.id.fit_info_layout);

        bmiViewLayout = (ViewGroup) rootView.findViewById(R.id.bmi_view_layout);

        // The BMI chart is created in code and inserted as the first child, so bindViews needs
        // activity set, which onAttach and onCreateView both do.
        bmiView = new BMIView(activity);
        bmiView.setRectHeightPx(28.0f);
        bmiViewLayout.addView(bmiView, 0);


        nativeAdLayout = (FrameLayout) rootView.findViewById(R.id.native_ad_layout);
        feedbackButton = (Button) rootView.findViewById(R.id.button_feedback);
        feelLevelGroup = (RadioGroup) rootView.findViewById(R.id.feel_level);

        feelLevel0Button = (RadioButton) rootView.findViewById(R.id.feel_level0);
        feelLevel1Button = (RadioButton) rootView.findViewById(R.id.feel_level1);
        feelLevel2Button = (RadioButton) rootView.findViewById(R.id.feel_level2);
        feelLevel3Button = (RadioButton) rootView.findViewById(R.id.feel_level3);
        feelLevel4Button = (RadioButton) rootView.findViewById(R.id.feel_level4);

        nextButtonLayout = (RelativeLayout) rootView.findViewById(R.id.btn_next);

        resultView = (ViewGroup) rootView.findViewById(R.id.result_view);

        reminderSwitch = (SwitchCompat) rootView.findViewById(R.id.item_radio);
        reminderLabel = (TextView) rootView.findViewById(R.id.tv_reminder_colon);
        reminderValue = (TextView) rootView.findViewById(R.id.tv_reminder_value);
        addReminderIcon = (ImageView) rootView.findViewById(R.id.iv_add_reminder);

        weightLabel = (TextView) rootView.findViewById(R.id.tv_weight_colon);
        weightValue = (TextView) rootView.findViewById(R.id.tv_weight_value);
        editWeightIcon = (ImageView) rootView.findViewById(R.id.iv_edit_weight);

        bmiLabel = (TextView) rootView.findViewById(R.id.tv_bmi_colon);
        bmiValue = (TextView) rootView.findViewById(R.id.tv_bmi_value);
        editBmiIcon = (ImageView) rootView.findViewById(R.id.iv_edit_bmi);

        bmiToggleIcon = (ImageView) rootView.findViewById(R.id.bmi_switch);

        bmiEditView = rootView.findViewById(R.id.bmi_edit);

        selfAdLayout = (LinearLayout) rootView.findViewById(R.id.ly_self_ad);

        reminderLayout = rootView.findViewById(R.id.ly_reminder);
        weightLayout = rootView.findViewById(R.id.ly_weight);
        bmiLayout = rootView.findViewById(R.id.ly_bmi);
    }


    private void refreshContent() {
        showSelfAd();
        setupBmiSection();
    }

    protected void setupListeners() {
        // Keeps the soft keyboard hidden on this screen.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initState();

        initGoogleFit();

        reminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SamplingTracker.trackWithoutValue(activity, getTrackingName(), "点击ADD REMINDER", "");
                AnalyticsTracker.getInstance().trackEvent(getTrackingName() + "-点击ADD REMINDER");
                onReminderClick();
            }
        });

        // The weight row, the BMI row and the BMI edit view all open the same editor; only their
        // logged events differ.
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SamplingTracker.trackWithoutValue(activity, getTrackingName(), "点击WEIGHT EDIT", "");
                AnalyticsTracker.getInstance().trackEvent(getTrackingName() + "-点击WEIGHT EDIT");
                openWeightEditor();
            }
        });

        bmiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SamplingTracker.trackWithoutValue(activity, getTrackingName(), "点击BMI EDIT ICON", "");
                AnalyticsTracker.getInstance().trackEvent(getTrackingName() + "-点击BMI EDIT ICON");
                openWeightEditor();
            }
        });

        bmiEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SamplingTracker.trackWithoutValue(activity, getTrackingName(), "点击BMI EDIT", "");
                AnalyticsTracker.getInstance().trackEvent(getTrackingName() + "-点击BMI EDIT");
                openWeightEditor();
            }
        });

        feelLevel0Button.setOnClickListener(feelLevelClickListener);
        feelLevel1Button.setOnClickListener(feelLevelClickListener);
        feelLevel2Button.setOnClickListener(feelLevelClickListener);
        feelLevel3Button.setOnClickListener(feelLevelClickListener);
        feelLevel4Button.setOnClickListener(feelLevelClickListener);

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SamplingTracker.trackWithoutValue(activity, getTrackingName(), "点击反馈", "");
                AnalyticsTracker.getInstance().trackEvent(getTrackingName() + "-点击反馈");
                onFeedbackClick();
            }
        });

        nextButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SamplingTracker.trackWithoutValue(activity, getTrackingName(), "点击NEXT-卡片按钮", "");
                AnalyticsTracker.getInstance().trackEvent(getTrackingName() + "-点击NEXT-卡片按钮");
                onSaveClick();
            }
        });

        fitInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGoogleFitClick();
            }
        });
    }


    /**
     * position goes to setSelectedPosition; openWeightEditor passes 0.
     */
    public void showWeightHeightDialog(int position) {
        try {
            WeightHeightDialog weightHeightDialog = new WeightHeightDialog();
            weightHeightDialog.setSelectedPosition(position);
            // The weight handed over is the parsed display text in pounds. While the profile is
            // incomplete the shorter setData call is used; once birth time and gender are known
            // the rp_save label is passed as well.
            if (needsProfileInput()) {
                weightHeightDialog.setData(this.unitType, getWeightInput(), heightUnit, height, this);
            } else {
                weightHeightDialog.setData(this.unitType, getWeightInput(), heightUnit, height, this, activity.getString(R.string.rp_save));
            }

            weightHeightDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "InputWeightHeightDialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void openWeightEditor() {
        showWeightHeightDialog(0);
    }

    public void setupBmiSection() {
        // refreshWeight must run first, because refreshBmi reads the weight back from the text it
        // sets.
        refreshWeight(weight);
        refreshBmi();
        bmiExpanded = BmiPreferences.isBmiShown(activity);
        // The card is shown only when the preference allows it and BMI is unset (0) or within 15
        // to 40 inclusive. Example: with the preference on, BMI 23.54 shows the card and BMI 42
        // hides it.
        if (bmiExpanded && (bmi == 0 || (bmi >= 15 && bmi <= 40))) {
            showBmiCard();
        } else {
            hideBmiCard();
        }
        bmiToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bmiExpanded) {
                    bmiExpanded = false;
                    hideBmiCard();
                    SamplingTracker.trackWithoutValue(activity, getTrackingName(), "点击BMI标题", "隐藏BMI");
                    AnalyticsTracker.getInstance().trackEvent(getTrackingName() + "-点击BMI标题-隐藏BMI");

                } else {
                    bmiExpanded = true;
                    showBmiCard();
                    SamplingTracker.trackWithoutValue(activity, getTrackingName(), "点击BMI标题", "显示BMI");
                    AnalyticsTracker.getInstance().trackEvent(getTrackingName() + "-点击BMI标题-显示BMI");
                }
                // The toggled state is stored, so the next setupBmiSection call restores it.
                BmiPreferences.setBmiShown(activity, bmiExpanded);
            }
        });

        bmiView.setViewBackGroundColor("#00000000");
        bmiView.setUnitTextColor("#00000000");

        updateEditIcons();
    }

    private void updateEditIcons() {
        // With no height there is no BMI to chart, so only the edit icon is offered and the toggle
        // is hidden.
        if (isHeightMissing()) {
            bmiEditView.setVisibility(View.GONE);
            editBmiIcon.setVisibility(View.VISIBLE);
            // Hidden the BMI toggle icon
            bmiToggleIcon.setVisibility(View.GONE);
        } else {
            editBmiIcon.setVisibility(View.GONE);
            bmiEditView.setVisibility(View.VISIBLE);
            bmiToggleIcon.setVisibility(View.VISIBLE);
        }
    }

    private void refreshWeight(double inPounds) {
        double value = UnitConverter.poundsToKg(inPounds, unitType);
        showWeightText(value);
    }

    private void showWeightText(double in) {
        // Positive values show with their unit label; zero or negative clears the text and makes
        // the label INVISIBLE, which keeps its space in the layout.
        if (Double.compare(in, 0f) > 0) {
            weightValue.setText(UnitConverter.formatDecimal(2, in)
                    + " " + getUnitLabel(unitType));
            weightLabel.setVisibility(View.VISIBLE);
        } else {
            weightValue.setText("");
            weightLabel.setVisibility(View.INVISIBLE);
        }
    }

    public double getWeightInput() {
        // The displayed text, not the weight field, is the source; parseWeight converts it back to
        // pounds using the current unitType.
        String value = weightValue.getText().toString().trim();

        return parseWeight(value);
    }

    private double parseWeight(String value) {
        double weight = 0;
        try {
            String strValue = value.replace(activity.getString(R.string.rp_kg), "")
                    .replace(activity.getString(R.string.rp_lb), "").trim();
            // An empty or lone-dot string becomes 0 rather than failing the parse; any other
            // unparsable text is caught below and yields 0.
            if (strValue.equals("") || strValue.equals(".")) {
                strValue = "0";
            }
            double valueWithUnit = Double.parseDouble(strValue);

            weight = UnitConverter.kgToPounds(valueWithUnit, unitType);
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }

        return weight;
    }

    private void showBmiCard() {
        bmiToggleIcon.setImageResource(R.drawable.rp_ic_arrow_up_orange);
        if (isHeightMissing()) {
            bmiViewLayout.setVisibility(View.GONE);
            bmiView.setVisibility(View.GONE);
        } else {
            bmiViewLayout.setVisibility(View.VISIBLE);
            bmiView.setVisibility(View.VISIBLE);
            // Fit info appears only when Play Services reports SUCCESS. Only
            // hideBmiCard hides it again.
            int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
            if (state == ConnectionResult.SUCCESS) {
                fitInfoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isHeightMissing() {
        // Any height under 0.001, including 0, counts as missing.
        return Double.compare(getHeight(), 0.001) < 0;
    }

    private void hideBmiCard() {
        bmiViewLayout.setVisibility(View.GONE);
        bmiToggleIcon.setImageResource(R.drawable.rp_ic_arrow_down_orange);
        bmiView.setVisibility(View.GONE);
        fitInfoLayout.setVisibility(View.GONE);
    }

    private String getUnitLabel(int unit) {
        return activity.getString(unit == 0 ? R.string.rp_lb : R.string.rp_kg);
    }

    protected void refreshHeaderFragment() {
        // The Handler binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity != null && activity instanceof AppCompatActivity) {
                        // Looks up the header fragment by tag after 200 ms and calls showCalories
                        // only when it is added and of the expected type; any exception is printed
                        // and dropped.
                        Fragment fragment = ((AppCompatActivity)activity).getSupportFragmentManager().findFragmentByTag("BaseResultHeaderFragment");
                        if (fragment != null && fragment.isAdded() && fragment instanceof BaseResultHeaderFragment) {
                            Log.e("-refreshCal-", "refreshCal");
                            ((BaseResultHeaderFragment) fragment).showCalories("From ProfileDialog");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    private void refreshBmi() {
        // Overwrites the weight field with the value parsed from the display text, so field and
        // text agree.
        weight = getWeightInput();
        double height = getHeight();
        updateBmi(weight, height);
    }

    private void updateBmi(double weightInPound, double heightInCm) {
        // Zero or negative weight or height resets BMI to 0, clears its text and hides the label.
        if (weightInPound <= 0 || heightInCm <= 0) {
            bmi = 0;
            bmiView.setBMIValue(bmi);
            bmiValue.setText("");
            bmiLabel.setVisibility(View.INVISIBLE);
        } else {
            // Converts pounds to kg and centimetres to metres. Example: 150 lb is 68.04 kg and 170
            // cm is 1.7 m, so BMI is 68.04 / 2.89 = 23.54, shown as "23.54" plus the unit string
            // after half-up rounding to two places.
            double kg = weightInPound / 2.2046226218488;
            double meter = heightInCm / 100;
            if (meter != 0) {
                bmi = kg / (meter * meter);
                bmiView.setBMIValue(bmi);
                SamplingTracker.trackWithoutValue(activity, "体检单", "bmi刷新数", "");
            }
            // Re-shows the card as a BMI becomes available; the 15 to 40 check in setupBmiSection
            // is not applied here.
            if (bmiExpanded) {
                showBmiCard();
            }
            BigDecimal rounded = new BigDecimal(bmi).setScale(2, BigDecimal.ROUND_HALF_UP); //四舍五入保留两位小数
            bmiValue.setText(rounded.toPlainString() + getResources().getString(R.string.rp_bmi_unit_only));
            bmiLabel.setVisibility(View.VISIBLE);
        }
    }

    private void initState() {
        loadAdsContent();
    }

    protected int radioIdToLevel(int radioId) {
        // Returns -1 for any id other than the five feel buttons, including the -1 of an empty
        // group.
        int level = -1;
        if (radioId == R.id.feel_level0) {
            level = 0;
        } else if (radioId == R.id.feel_level1) {
            level = 1;
        } else if (radioId == R.id.feel_level2) {
            level = 2;
        } else if (radioId == R.id.feel_level3) {
            level = 3;
        } else if (radioId == R.id.feel_level4) {
            level = 4;
        }

        return level;
    }

    // From WeightHeightDialog
    @Override
    public void onWeightHeightChanged(double weight, double height) {
        // A zero or negative value leaves the previous weight or height in place, so the dialog
        // can report one without the other.
        if (Double.compare(weight, 0.f) > 0) {
            this.weight = weight;
        }
        if (Double.compare(height, 0.f) > 0) {
            this.height = height;
        }
        refreshWeight(this.weight);
        updateBmi(this.weight, this.height);

        // Chains straight into ProfileDialog when birth time or gender is still unknown.
        if (needsProfileInput()) {
            showProfileDialog();
        }

        updateEditIcons();

        refreshHeaderFragment();
    }

    private boolean needsProfileInput() {
        // Either a non-positive birth time or gender -1 counts as incomplete.
        return (birthTime <= 0 || profileGender == -1);
    }

    public void showProfileDialog() {
        try {
            ProfileDialog profileDialog = new ProfileDialog();
            // Passes this fragment as listener, so SAVE, CANCEL and PREVIOUS come back to the
            // callbacks below.
            profileDialog.setInitialValues(profileGender, birthTime, this);

            profileDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "ProfileDialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onUnitTypeChanged(int unitType) {
        // The weight must be read before unitType changes, because getWeightInput converts the
        // shown text using the old unit. Values other than 0 and 1 are ignored, and the weight
        // field itself is left as is.
        if (this.unitType != unitType) {
            if (unitType == 0) {
                double pounds = getWeightInput();
                this.unitType = 0;
                double converted = UnitConverter.poundsToKg(pounds, this.unitType);
                showWeightText(converted);
            } else if (unitType == 1) {
                double pounds = getWeightInput();
                this.unitType = 1;
                double converted = UnitConverter.poundsToKg(pounds, this.unitType);
                showWeightText(converted);
            }
        }
    }

    @Override
    public void onHeightUnitChanged(int heightUnit) {
        // Kept only so the next WeightHeightDialog opens with the same height unit.
        this.heightUnit = heightUnit;
    }

    // From ProfileDialog
    @Override
    public void onProfileChanged(int gender, long birthTime) {
        // Only profileGender and birthTime change here; the height unit from the weight dialog is
        // kept separately.
        this.profileGender = gender;
        this.birthTime = birthTime;

        refreshHeaderFragment();
    }

    @Override
    public void onPreviousClicked() {
        // Reopens the weight dialog at position 0; saving it may lead back to ProfileDialog while
        // the profile is still incomplete.
        openWeightEditor();
    }

    @Override
    public void onProfileCancelled() {

        // Profile fields stay unchanged; only the header is refreshed.
        refreshHeaderFragment();
    }

    /**
     * Subclasses may override this; isHeightMissing and refreshBmi read it, while
     * onWeightHeightChanged passes the field straight to updateBmi.
     */
    protected double getHeight() {
        return height;
    }

}
