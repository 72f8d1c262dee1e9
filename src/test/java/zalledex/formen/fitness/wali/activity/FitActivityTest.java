/*
 * Drives the profile settings list: row 0 opens a gender dialog and row 1 a date-picker fragment.
 * It checks both the stored preference and the row subtitle after each choice. The default time
 * zone is set west of GMT, and restoreZone puts the original zone back after the test.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.ListView;

import com.cylalor.thirtydaylib.ads.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.model.Settings;
import zalledex.formen.fitness.wali.views.DatePickerFragment;

@RunWith(RobolectricTestRunner.class)
public class FitActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is constructed, before the test changes the default zone; JUnit
     * builds a new instance for each test method.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void genderAndBirthDateAreStoredAndShownOnTheirDayWestOfGmt() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        FitActivity activity = Robolectric.buildActivity(FitActivity.class, new Intent(context, FitActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.setting_list);

        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Dialog item 1 is stored as gender 2 and shown as "Female". The getInt default of 1 means
        // a missing value would fail this check.
        assertEquals(2, Prefs.getInt(context, "user_gender", 1));
        assertEquals("Female", ((Settings) list.getAdapter().getItem(0)).getSubtitle());

        list.performItemClick(null, 1, 1);
        // Lets the DialogFragment transaction commit, so the picker can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerFragment picker = (DatePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        ((DatePicker) picker.getView().findViewById(R.id.date_pick)).updateDate(1995, Calendar.JUNE, 15);
        picker.getView().findViewById(R.id.btn_set).performClick();
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear() zeroes every field, so the expected value is midnight GMT at the start of 15
        // June 1995.
        gmt.clear();
        gmt.set(1995, Calendar.JUNE, 15);
        assertEquals(gmt.getTimeInMillis(), Prefs.getLong(context, "user_birth_date", 0));
        // In Los Angeles that instant is the evening of 14 June, yet the subtitle reads
        // 1995-06-15, so the date is not shifted to the local day.
        assertEquals("1995-06-15", ((Settings) list.getAdapter().getItem(1)).getSubtitle());
    }
}
