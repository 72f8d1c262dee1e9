/*
 * Sends feedback through the dialog from FeedbackDialogHelper and checks the mail intent it
 * starts. The typed text must lead the body. A crash log written earlier by EventLogger must be
 * attached once, as a content link from the app's FileProvider. Sending also leaves the rate
 * counter at 10.
 */
package zalledex.formen.fitness.wali.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.cylalor.thirtydaylib.ads.EventLogger;
import com.cylalor.thirtydaylib.ads.RateStatusHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import zalledex.formen.fitness.wali.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogHelperTest {

    @Test
    public void feedbackMailAttachesTheCrashLogThroughTheAppsProvider() throws Exception {
        // FileProvider caches its roots statically; an earlier test's temporary folders would stay.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reports an earlier crash so that there is a log to attach.
        EventLogger.reportException(app, new RuntimeException("earlier crash"), true, "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FeedbackDialogHelper.showFeedbackDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("The timer stops");
        dialog.findViewById(R.id.rate_3_send).performClick();

        // Pressing send started the mail intent, which the activity's shadow records as its next
        // started activity.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The timer stops"));
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Exactly one attachment, shared as a content link under the app's provider authority
        // rather than as a file path.
        assertEquals(1, attachments.size());
        assertEquals("content", attachments.get(0).getScheme());
        assertEquals("zalledex.formen.fitness.wali.fileprovider", attachments.get(0).getAuthority());
        // 10 is also the value RateUsHelperTest expects after the rate prompt is answered.
        assertEquals(10, new RateStatusHelper(app).getCount());
    }
}
