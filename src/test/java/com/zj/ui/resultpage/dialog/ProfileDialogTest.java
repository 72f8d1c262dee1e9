/*
 * Checks that ProfileDialog shows a birth date stored as midnight GMT on that same calendar day
 * when the default zone is west of GMT. In such a zone that instant falls on the evening before,
 * locally. The default zone is changed for the test and restored afterwards.
 */
package com.zj.ui.resultpage.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;

import com.zj.ui.resultpage.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ProfileDialogTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void birthDateSavedAsMidnightGmtReopensOnTheSameDayWestOfGmt() {
        // In New York, midnight GMT is the evening before locally, so reading the date in local
        // time would show day 19.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        ProfileDialog dialog = new ProfileDialog();
        dialog.setInitialValues(1, 643161600000L, null); // 20 May 1990, 00:00 GMT
        dialog.show(activity.getSupportFragmentManager(), "ProfileDialog");
        shadowOf(Looper.getMainLooper()).idle();

        DatePicker picker = (DatePicker) dialog.getDialog().findViewById(R.id.date_pick);
        assertEquals(20, picker.getDayOfMonth());
        // DatePicker months count from zero, so 4 is the fifth month.
        assertEquals(4, picker.getMonth());
    }
}
