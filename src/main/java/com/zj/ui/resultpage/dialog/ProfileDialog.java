/*
 * Shows a dialog where the user picks a gender and a birth date, and reports the choice to a
 * ProfileDialogListener. The caller sets gender, birth time and listener through setInitialValues
 * before showing it. onCreateDialog then inflates the layout, binds the picker and two gender
 * views, and seeds them from those fields. Gender taps change the gender field at once, while the
 * date is read from the picker only when SAVE is pressed. Each of the three buttons logs two
 * analytics events, calls its listener method when a listener is set, and dismisses; cancelling by
 * other means also reports onProfileCancelled.
 */
package com.zj.ui.resultpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zj.ui.resultpage.R;
import com.zj.ui.resultpage.utils.AnalyticsTracker;
import com.zj.ui.resultpage.utils.DatePickerHelper;
import com.zj.ui.resultpage.utils.SamplingTracker;

import java.util.Calendar;
import java.util.TimeZone;

public class ProfileDialog extends DialogFragment {
    /**
     * Package-visible and may stay null; every callback checks it before use.
     */
    ProfileDialogListener listener;
    private DatePicker datePicker;
    private TextView maleView;
    private TextView femaleView;
    private Activity activity;
    /**
     * Epoch millis of midnight GMT on the birth date, or 0 for none; read only by setupDatePicker.
     */
    private long birthTime;
    /**
     * 1 selects male; any other value is shown and saved as female (2).
     */
    private int gender;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Must run before the dialog is shown, since onCreateDialog reads these fields while building
     * its views; nothing here writes them to the Bundle.
     */
    public void setInitialValues(int gender, long birthTime, ProfileDialogListener listener) {
        this.gender = gender;
        this.birthTime = birthTime;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Takes the host again here, so the inflater and the button handlers use the activity
        // current at creation.
        this.activity = getActivity();
        View view = LayoutInflater.from(this.activity).inflate(R.layout.rp_dialog_profile, null);
        // bindViews must come before setupViews, which reads the bound view fields.
        bindViews(view);
        setupExtras();
        setupViews();
        return new AlertDialog.Builder(this.activity, R.style.rp_profile_dialog_theme).setView(view).setPositiveButton(R.string.rp_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SamplingTracker.trackWithoutValue(ProfileDialog.this.activity, "性别出生年月输入对话框", "点击SAVE", "");
                AnalyticsTracker.getInstance().trackEvent("性别出生年月输入对话框-点击SAVE");
                if (ProfileDialog.this.listener != null) {
                    // Midnight GMT of the picked date
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    // DatePicker months are zero-based like Calendar.MONTH, so they pass through
                    // unchanged. Example: 1 January 1990 gives year 1990, month 0, day 1, and
                    // getTimeInMillis returns 631152000000.
                    calendar.set(Calendar.YEAR, ProfileDialog.this.datePicker.getYear());
                    calendar.set(Calendar.MONTH, ProfileDialog.this.datePicker.getMonth());
                    calendar.set(Calendar.DAY_OF_MONTH, ProfileDialog.this.datePicker.getDayOfMonth());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Folds every gender other than 1 into 2, so an unset 0 or -1 is saved as
                    // female, matching what updateGenderSelection showed.
                    ProfileDialog.this.listener.onProfileChanged(ProfileDialog.this.gender == 1 ? 1 : 2, calendar.getTimeInMillis());
                }
                // Dismiss runs whether or not a listener was set.
                ProfileDialog.this.dismissDialog();
            }
        }).setNegativeButton(R.string.rp_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SamplingTracker.trackWithoutValue(ProfileDialog.this.activity, "性别出生年月输入对话框", "点击CANCEL", "");
                AnalyticsTracker.getInstance().trackEvent("性别出生年月输入对话框-点击CANCEL");
                if (ProfileDialog.this.listener != null) {
                    ProfileDialog.this.listener.onProfileCancelled();
                }
                ProfileDialog.this.dismissDialog();
            }
        }).setNeutralButton(R.string.rp_previous, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SamplingTracker.trackWithoutValue(ProfileDialog.this.activity, "性别出生年月输入对话框", "点击PREVIOUS", "");
                AnalyticsTracker.getInstance().trackEvent("性别出生年月输入对话框-点击PREVIOUS");
                if (ProfileDialog.this.listener != null) {
                    // ResultInputFragment reopens its weight and height dialog here, so the user
                    // can step back one screen.
                    ProfileDialog.this.listener.onPreviousClicked();
                }
                ProfileDialog.this.dismissDialog();
            }
        }).create();
    }

    private void bindViews(View view) {
        datePicker = (DatePicker) view.findViewById(R.id.date_pick);
        maleView = (TextView) view.findViewById(R.id.gender_male);
        femaleView = (TextView) view.findViewById(R.id.gender_female);
    }

    private void setupExtras() {
    }

    private void setupViews() {
        setupDatePicker();
        setupGenderButtons();
    }

    private void setupDatePicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Stops the picker restoring its own saved state over the values that init sets below.
            datePicker.setSaveFromParentEnabled(false);
        }
        // Defaults to 1 Jan 1990 when no birth date is set
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1990);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A nonzero birthTime replaces the default entirely. It was saved as midnight GMT, so its
        // fields are read in GMT too.
        if (birthTime != 0L) {
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }
        // With birthTime 0 this sets the calendar to its own millis, keeping the 1990 default;
        // otherwise it loads the saved instant. Example: 631152000000 read in GMT gives 1990,
        // month 0, day 1 on any device, while reading it in a zone behind GMT would give 31
        // December 1989.
        calendar.setTimeInMillis(birthTime == 0L ? calendar.getTimeInMillis() : birthTime);
        // The change listener does nothing; the picked date is read from the picker only in the
        // SAVE handler.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
        DatePickerHelper.styleDatePicker(this.activity, datePicker);
        DatePickerHelper.hideDividers(datePicker);
    }

    private void dismissDialog() {
        // Any exception from dismiss() is printed and dropped, so the click handler still returns
        // normally.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupGenderButtons() {
        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SamplingTracker.trackWithoutValue(ProfileDialog.this.activity, "性别出生年月输入对话框", "点击性别", "MALE");
                AnalyticsTracker.getInstance().trackEvent("性别出生年月输入对话框-点击性别-MALE");
                // Only the field changes here; the listener hears of the gender only on SAVE.
                ProfileDialog.this.gender = 1;
                ProfileDialog.this.updateGenderSelection();
            }
        });
        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SamplingTracker.trackWithoutValue(ProfileDialog.this.activity, "性别出生年月输入对话框", "点击性别", "FEMALE");
                AnalyticsTracker.getInstance().trackEvent("性别出生年月输入对话框-点击性别-FEMALE");
                ProfileDialog.this.gender = 2;
                ProfileDialog.this.updateGenderSelection();
            }
        });
        // Paints the initial selection from the gender passed to setInitialValues.
        updateGenderSelection();
    }

    /**
     * Only gender 1 highlights male. Any other value, including an unset 0, highlights female, and
     * SAVE then reports female.
     */
    private void updateGenderSelection() {
        if (gender == 1) {
            maleView.setTextColor(activity.getResources().getColor(R.color.rp_text_color));
            maleView.setBackgroundResource(R.drawable.rp_bg_unit_selected);
            femaleView.setTextColor(Color.parseColor("#979797"));
            femaleView.setBackgroundResource(R.drawable.rp_bg_unit_un_selected);
            return;
        }
        femaleView.setTextColor(activity.getResources().getColor(R.color.rp_text_color));
        femaleView.setBackgroundResource(R.drawable.rp_bg_unit_selected);
        maleView.setTextColor(Color.parseColor("#979797"));
        maleView.setBackgroundResource(R.drawable.rp_bg_unit_un_selected);
    }

    /**
     * Runs on back press or an outside tap, not on the three buttons, which call dismiss; the
     * listener therefore gets onProfileCancelled from either route.
     */
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (this.listener != null) {
            this.listener.onProfileCancelled();
        }
    }

    public interface ProfileDialogListener {
        void onPreviousClicked();

        void onProfileCancelled();

        /**
         * gender is 1 or 2; birthTime is midnight GMT of the picked date in epoch millis.
         */
        void onProfileChanged(int gender, long birthTime);
    }
}
