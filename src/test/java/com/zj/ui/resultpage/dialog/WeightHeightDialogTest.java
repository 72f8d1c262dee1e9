/*
 * Checks WeightHeightDialog's unit handling. It opens with a weight of 154.3 and a height of 175
 * shown in feet and inches, the weight unit is switched to kg, and on save the values reach the
 * listener in pounds and centimetres. The listener stores what it receives in fields that the
 * assertions read.
 */
package com.zj.ui.resultpage.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.zj.ui.resultpage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeightHeightDialogTest {

    private double savedWeight, savedHeight;
    /**
     * Stays -1 unless the dialog reports a weight unit change.
     */
    private int weightUnit = -1;

    @Test
    public void valuesTypedInTheChosenUnitsComeBackInPoundsAndCentimetres() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        WeightHeightDialog dialog = new WeightHeightDialog();
        dialog.setData(0, 154.3, 3, 175, new WeightHeightDialog.WeightHeightListener() {
            public void onWeightHeightChanged(double weight, double height) {
                savedWeight = weight;
                savedHeight = height;
            }

            public void onDialogDismissed() {
            }

            public void onUnitTypeChanged(int unit) {
                weightUnit = unit;
            }

            public void onHeightUnitChanged(int unit) {
            }
        }, "SAVE");
        dialog.show(activity.getSupportFragmentManager(), "InputWeightHeightDialog");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) dialog.getDialog();

        EditText weight = (EditText) alert.findViewById(R.id.et_weight);
        assertEquals("154.3", weight.getText().toString());
        // 175 cm shows as 5 ft 8.9 in: 175 / 2.54 ≈ 68.9 in, which is 5 × 12 = 60 in plus 8.9.
        assertEquals("5", ((EditText) alert.findViewById(R.id.et_height_ft)).getText().toString());
        assertEquals("8.9", ((EditText) alert.findViewById(R.id.et_height_in)).getText().toString());

        alert.findViewById(R.id.tv_unit_kg).performClick();
        assertEquals(1, weightUnit);
        // Switching to kg converts the weight shown: 154.3 / 2.2046226 ≈ 69.99, shown with two
        // decimals.
        assertEquals("69.99", weight.getText().toString());
        weight.setText("80");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The 80 typed in kg comes back in pounds: 80 × 2.2046226218488 ≈ 176.37.
        assertEquals(80 * 2.2046226218488, savedWeight, 1e-9);
        // Height comes back from the 68.9 in still shown, not from the 175 passed in: 68.9 ×
        // 2.5413 ≈ 175.1.
        assertEquals(68.9 * 2.541296060991105, savedHeight, 1e-9);
    }
}
