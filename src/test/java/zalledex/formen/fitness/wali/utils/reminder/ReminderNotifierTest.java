/*
 * A Robolectric test that posts the exercise notification and then a custom one from the same
 * ReminderNotifier. It checks that the custom one gets a content intent of its own rather than the
 * exercise PendingIntent, which starts LWDoActionActivity with its exercise list.
 */
package zalledex.formen.fitness.wali.utils.reminder;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cylalor.thirtydaylib.activity.LWDoActionActivity;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderNotifierTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCustomNotificationDoesNotShareTheExerciseNotificationsIntent() {
        // Stores 0 under the key from AppUtil.getLastDayKey before any notification is shown.
        Prefs.putInt(context, AppUtil.getLastDayKey(context), 0);
        ReminderNotifier notifier = new ReminderNotifier(context);
        notifier.showExerciseNotification();
        notifier.showCustomNotification("Paused", "Tap to go on");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(3));
        // FLAG_NO_CREATE returns the PendingIntent already registered for request code 0 and this
        // activity intent, or null if there is none, so the test gets the one the exercise
        // notification made.
        PendingIntent start = PendingIntent.getActivity(context, 0, new Intent(context, LWDoActionActivity.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(shadowOf(start).getSavedIntent().getSerializableExtra(LWDoActionActivity.EXTRA_LIST));
        assertNotEquals(start, shadowOf(manager).getNotification(1).contentIntent);
    }
}
