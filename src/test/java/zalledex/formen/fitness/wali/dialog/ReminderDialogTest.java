/*
 * Shows the reminder dialog, checks one more time row, presses done and reads back the saved
 * reminder text. This covers the path from the dialog's list through the done button into
 * ReminderManager and on to the dismiss listener.
 */
package zalledex.formen.fitness.wali.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.reminder.ReminderManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderDialogTest {

    @Test
    public void chosenTimesBecomeTheReminders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, since the anonymous listener can only write through an effectively
        // final reference.
        final boolean[] dismissed = {false};
        new ReminderDialog().show(activity, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed[0] = true;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 20:00 is checked at first; 8:00 is the first row.
        ((ListView) dialog.findViewById(R.id.list)).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.btn_done).performClick();
        // Runs the work the done button posted to the main looper, so it has finished before the
        // stored text and the flag are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The newly checked 08:00 comes before the 20:00 that was already checked, and the two are
        // joined by a comma and a space.
        assertEquals("08:00, 20:00", ReminderManager.getInstance().getReminderText(activity));
        assertTrue(dismissed[0]);
    }
}
