/*
 * Walks a DatePicker's view tree and collects every NumberPicker at any depth. styleDatePicker
 * recolours each picker's EditText children with rp_text_color. hideDividers uses reflection to
 * set each picker's private mSelectionDivider field to a transparent drawable. The two methods are
 * independent and can be called in either order.
 */
package com.zj.ui.resultpage.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.zj.ui.resultpage.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Styles the spinners of a DatePicker. Failures are printed and dropped, so the picker still works
 * unstyled.
 */
public class DatePickerHelper {

    public static void styleDatePicker(Context context, DatePicker datePicker) {
        try {
            int color = context.getResources().getColor(R.color.rp_text_color);
            for (NumberPicker picker : findNumberPickers(datePicker)) {
                for (int i = 0; i < picker.getChildCount(); i++) {
                    View child = picker.getChildAt(i);
                    // The EditText is the picker's value field; other children keep their look.
                    if (child instanceof EditText) {
                        ((EditText) child).setTextColor(color);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideDividers(DatePicker datePicker) {
        for (NumberPicker picker : findNumberPickers(datePicker)) {
            // The try is per picker, so a failure on one picker does not stop the others.
            try {
                Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
                // The field is private, so access must be forced. If the platform has no such
                // field, getDeclaredField throws NoSuchFieldException, which is printed.
                field.setAccessible(true);
                field.set(picker, new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static List<NumberPicker> findNumberPickers(ViewGroup group) {
        List<NumberPicker> pickers = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A NumberPicker is collected without searching inside it, so its own children are
            // never scanned.
            if (child instanceof NumberPicker) {
                pickers.add((NumberPicker) child);
            } else if (child instanceof ViewGroup) {
                pickers.addAll(findNumberPickers((ViewGroup) child));
            }
        }
        return pickers;
    }
}
