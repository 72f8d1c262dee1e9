/*
 * A Robolectric test that opens WeightSetDialog on a plain AppCompatActivity with the weight unit
 * set to 0, enters 154.32 and confirms. It then checks the record the listener receives: the
 * weight converted at 0.45359237 kg per pound, and the date set two days back.
 */
package zalledex.formen.fitness.wali.views.weightsetdialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.cylalor.thirtydaylib.model.WeightRecord;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class WeightSetDialogTest {

    private WeightRecord saved;

    @Test
    public void weightTypedInPoundsIsReportedInKilogramsForThePickedDay() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() so the activity is created with an AppCompat theme,
        // which its dialogs need.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        AppPrefs.setWeightUnit(activity, 0);
        LocalDate day = new LocalDate().minusDays(2);

        WeightSetDialog dialog = new WeightSetDialog(activity, true, new WeightSetDialog.OnWeightSetListener() {
            public void onWeightRecordAdded(WeightRecord record) {
                saved = record;
            }

            public void onChangeUnit(LocalDate date) {
            }

            public void onDialogClosed() {
            }

            public void onUnitChanged(int unit) {
            }
        });
        dialog.setDate(day);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_weight)).setText("154.32");
        dialog.getButton(WeightSetDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper so the listener has been called before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // 154.32 × 0.45359237 is about 69.998 kg, checked to within 1e-9.
        assertEquals(154.32 * 0.45359237, saved.weight, 1e-9);
        // The date is compared as a LocalDate, so only the day counts.
        assertEquals(day, new LocalDate(saved.date));
    }
}
