/*
 * Starts LWIndexActivity as a launcher start with the rate counter set just below the prompt. It
 * checks that the rate dialog shows, answers it with the negative button and then reads the stored
 * counter.
 */
package zalledex.formen.fitness.wali.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.ads.RateStatusHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import zalledex.formen.fitness.wali.LWIndexActivity;

@RunWith(RobolectricTestRunner.class)
public class RateUsHelperTest {

    @Test
    public void launcherStartShowsTheRatePromptAndStoresTheChoice() {
        Application app = RuntimeEnvironment.getApplication();
        // Dropping the AppConfig singleton and reloading its plans starts from a fresh config, so
        // state from another test cannot decide whether the prompt shows.
        AppConfig.instance = null;
        AppConfig.getInstance(app).reloadPlans();
        // the fifth counted launcher start; the server config is empty, so AdConfig allows the prompt
        new RateStatusHelper(app).setCount(4);
        // With this extra set to true, the start counts as a launcher start.
        Intent home = new Intent(app, LWIndexActivity.class).putExtra(LWIndexActivity.tagFromDesktop, true);
        Robolectric.buildActivity(LWIndexActivity.class, home).setup();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the button posted to the main looper before the counter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, new RateStatusHelper(app).getCount());
    }
}
