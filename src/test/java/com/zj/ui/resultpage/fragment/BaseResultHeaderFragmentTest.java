/*
 * Checks how BaseResultHeaderFragment formats its header from values a subclass supplies: workout
 * count, duration, calories and day text. HeaderFragment returns fixed values. The test adds it to
 * a themed activity with commitNow, so its views exist when they are read.
 */
package com.zj.ui.resultpage.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zj.ui.resultpage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseResultHeaderFragmentTest {

    /**
     * Supplies fixed header values. It is public and static so the fragment manager can recreate
     * it by reflection.
     */
    public static class HeaderFragment extends BaseResultHeaderFragment {
        protected void onShareClick() { }
        protected int getWorkoutCount() { return 3; }
        /**
         * 125999 ms is 2 min 5.999 s, and the header shows 02:05, so the seconds are cut off, not
         * rounded.
         */
        protected long getWorkoutTime() { return 125999; }
        protected String getDayText() { return "Day 5"; }
        /**
         * 12.5 is shown as 13, so a half rounds up.
         */
        protected double getCalories() { return 12.5; }
        protected int getHeaderBackground() { return R.drawable.rp_ic_edit; }
        protected void onAgainClick() { }
    }

    @Test
    public void headerShowsCountTimeAndRoundedCalories() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        HeaderFragment fragment = new HeaderFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "BaseResultHeaderFragment").commitNow();

        assertEquals("3", text(fragment, R.id.tv_workouts));
        assertEquals("Exercises", text(fragment, R.id.tv_tag_workouts));
        assertEquals("02:05", text(fragment, R.id.tv_duration));
        assertEquals("13", text(fragment, R.id.tv_cal));
        assertEquals("Day 5", text(fragment, R.id.tv_level));
    }

    /**
     * Reads the text of the view with this id inside the fragment's root view. It fails if that
     * view is not a TextView.
     */
    private static String text(HeaderFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
