/*
 * Toggles the Google Fit row of the settings list on and then off. It checks the stored flags, the
 * start of GoogleFitService and the enabled state of the row. Each click finishes asynchronously,
 * so waitFor polls the google_fit_option preference and idles the main looper until the value
 * flips. A package named com.android.vending is registered with the shadow package manager before
 * the settings screen is built. tearDown shuts down the TtsManager that the activity uses.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.cylalor.thirtydaylib.ads.Prefs;
import com.zj.lib.tts.TtsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.model.Settings;
import zalledex.formen.fitness.wali.service.GoogleFitService;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityFitTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TtsManager.getInstance().shutdown(context);
    }

    /**
     * Finds the row by the string resource id its Settings item reports, not by a fixed index, so
     * a change in row order does not break the test. Items that are not Settings are skipped.
     */
    private int fitRow(SettingActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.setting_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Settings && ((Settings) item).getPosition() == R.string.syn_with_google_fit) {
                return i;
            }
        }
        // A missing row fails the test with a clear message, instead of a later click on a wrong
        // index.
        throw new AssertionError("no Google Fit row");
    }

    private void clickFitRow(SettingActivity activity) {
        int i = fitRow(activity);
        ((ListView) activity.findViewById(R.id.setting_list)).performItemClick(null, i, i);
    }

    /** Lets the client connect on its thread and its callbacks run on the main thread. */
    private void waitFor(boolean option) throws Exception {
        // Reads the preference with the opposite default, so an unset key counts as not switched
        // yet. It tries at most 100 times with a 50 ms sleep, about 5 seconds in all, then stops
        // and leaves the assertions to report a failure.
        for (int i = 0; i < 100 && Prefs.getBooleanPref(context, "google_fit_option", !option) != option; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs callbacks that were posted in the same step in which the preference
        // flipped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningSyncOnStartsTheUploadAndOffClearsTheFlags() throws Exception {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(play);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        clickFitRow(activity);
        waitFor(true);
        assertTrue(Prefs.getBooleanPref(context, "google_fit_authed", false));
        // The service started by turning sync on must be the upload service.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(GoogleFitService.class.getName(), service.getComponent().getClassName());

        clickFitRow(activity);
        waitFor(false);
        assertFalse(Prefs.getBooleanPref(context, "google_fit_option", true));
        assertFalse(Prefs.getBooleanPref(context, "google_fit_authed", true));
        ListView list = (ListView) activity.findViewById(R.id.setting_list);
        // Looks the row up again after turning sync off; its Settings item must now report itself
        // disabled.
        assertFalse(((Settings) list.getAdapter().getItem(fitRow(activity))).isEnabled());
    }
}
