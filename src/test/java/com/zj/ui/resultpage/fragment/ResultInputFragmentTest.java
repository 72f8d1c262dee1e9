/*
 * Hosts a ResultInputFragment subclass in a bare AppCompatActivity and feeds it two weight/height
 * reports: a real pair, then a pair of zeros. It then checks that the weight and BMI views still
 * show the values from the first pair.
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
public class ResultInputFragmentTest {

    /**
     * Replaces the fragment's protected hooks with empty bodies, and trackFeelLevel with a fixed
     * true, so no tracking, ad, Google Fit or click handling runs while the input views are
     * tested.
     */
    public static class InputFragment extends ResultInputFragment {
        protected boolean trackFeelLevel(int level) { return true; }
        protected void onGoogleFitClick() { }
        protected void onFeedbackClick() { }
        protected void onReminderClick() { }
        protected void loadAd() { }
        protected void showSelfAd() { }
        protected void onSaveClick() { }
        protected void initGoogleFit() { }
    }

    @Test
    public void savedWeightAndHeightShowTheBmiAndUnenteredValuesKeepIt() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        InputFragment fragment = new InputFragment();
        // commitNow attaches the fragment synchronously, so getView() is already non-null when the
        // test later reads the text views.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.profileGender = 1;
        fragment.birthTime = 1L;

        // 154 lb and 175 cm: 154 × 0.45359237 = 69.85 kg, and 69.85 / 1.75² = 69.85 / 3.0625 =
        // 22.81, the BMI asserted below.
        fragment.onWeightHeightChanged(154, 175);
        // Zeros stand for values not entered; the assertions expect them to leave the earlier
        // weight and BMI on screen.
        fragment.onWeightHeightChanged(0, 0);

        TextView weight = (TextView) fragment.getView().findViewById(R.id.tv_weight_value);
        TextView bmi = (TextView) fragment.getView().findViewById(R.id.tv_bmi_value);
        assertEquals("154.00 lb", weight.getText().toString());
        assertEquals("22.81 kg/m²", bmi.getText().toString());
    }
}
