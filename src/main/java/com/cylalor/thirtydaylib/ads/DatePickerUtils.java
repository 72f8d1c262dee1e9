package com.cylalor.thirtydaylib.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class DatePickerUtils {

    /**
     * Spinners only, and no keyboard popping up for the day, month and year fields.
     */
    public static void applyStyle(Activity activity, DatePicker datePicker) {
        datePicker.setCalendarViewShown(false);
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
