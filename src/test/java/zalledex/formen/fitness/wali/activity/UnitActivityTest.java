/*
 * Opens the unit screen with both stored units reset to 0, picks the second entry in the weight
 * dialog and in the height dialog, and checks the stored AppPrefs values and the labels shown.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class UnitActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicks the row layout to open its dialog, then clicks entry `which` in the list of the
     * latest dialog.
     */
    private void choose(UnitActivity activity, int row, int which) {
        activity.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    @Test
    public void chosenUnitsAreStoredWhereTheReportPageReadsThem() {
        AppPrefs.setWeightUnit(context, 0);
        AppPrefs.setHeightUnit(context, 0);
        UnitActivity activity = Robolectric.buildActivity(UnitActivity.class, new Intent(context, UnitActivity.class)).setup().get();
        choose(activity, R.id.ly_weight_unit, 1);
        // Dialog index 1 is stored as height unit 3, so the list index is not the stored value.
        choose(activity, R.id.ly_height_unit, 1);
        // LWCalendarActivity and the result page read AppPrefs: 1 is kg, 3 is feet and inches.
        assertEquals(1, AppPrefs.getWeightUnit(context));
        assertEquals(3, AppPrefs.getHeightUnit(context));
        assertEquals("kg", ((TextView) activity.findViewById(R.id.tv_weight_unit)).getText().toString());
        // Height unit 3 is labeled "in" on this screen.
        assertEquals("in", ((TextView) activity.findViewById(R.id.tv_height_unit)).getText().toString());
    }
}
