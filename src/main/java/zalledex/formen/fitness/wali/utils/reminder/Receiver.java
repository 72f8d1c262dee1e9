/*
 * Handles the app's reminder broadcasts: boot, clock changes, time-zone changes and a cycle action
 * rebuild all alarms through ReminderManager, while the reminder actions show, defer or snooze
 * notifications through ReminderNotifier. Actions are matched by suffix, and at most one branch of
 * the second if-chain runs for each broadcast.
 */
package zalledex.formen.fitness.wali.utils.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zalledex.formen.fitness.wali.utils.AppPrefs;

import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.data.AppState;

import java.util.Calendar;

/**
 * 接收系统或自己发出的定时广播
 */
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();

        if (action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals(Intent.ACTION_TIME_CHANGED)
                || action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                || action.equals("zalledex.formen.fitness.wali.reminder.cycle")) {
            // The rebuild runs on a new thread, so onReceive returns without waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ReminderManager.getInstance().resetReminders(context);
                }
            }).start();

        }

        // None of the four suffixes is a suffix of another, so each action reaches exactly one
        // branch; the cycle action matches none of them.
        if (action.endsWith("zalledex.formen.fitness.wali.reminder")) {
            //show reminder
            String reminder_days = Prefs.getString(context, "remind_day", "0,1,2,3,4,5,6");
            // The "remind_day" pref holds week-day indexes joined by commas, and the default
            // allows all seven days.
            if (reminder_days != null) {
                // Sunday gives 0 and Saturday gives 6, matching the indexes stored in the pref.
                int dayIndex = getTodayIndex(context);
                // This is a plain substring test: on a Wednesday the index is 3, and "1,3,5"
                // contains "3", so the reminder shows.
                if (reminder_days.contains("" + dayIndex)) {
                    new ReminderNotifier(context).showReminder();
                }
            } else {
                new ReminderNotifier(context).showReminder();
            }

            // The event is logged whether or not today's day filter let the notification through.
            AnalyticsLogger.logEventWithDebugLog(context,"提醒","弹出提醒",
                    "");

        } else if (action.endsWith("zalledex.formen.fitness.wali.reminder.later")) {
            // Cancels the shown reminder and re-fires the plain reminder action ten minutes later.
            new ReminderNotifier(context).scheduleLaterReminder();

            try {
                // The tip text was stored when the last tip notification was shown, so the snooze
                // event can be tied to that text.
                String tip = AppPrefs.getString(context, "curr_reminder_tip", "");
                String label = context.getResources().getConfiguration().locale.getLanguage();
                AnalyticsLogger.logEventWithDebugLog(context, "新提醒", "点击snooze" + label, tip);
            } catch (Exception e){
                e.printStackTrace();
            }

        } else if (action.endsWith("zalledex.formen.fitness.wali.reminder.exercisesnooze_later")) {
            // Re-arms the exercise notification for thirty minutes from now.
            new ReminderNotifier(context).scheduleSnooze();
        } else if (action.endsWith("zalledex.formen.fitness.wali.reminder.exercisesnooze")) {
            //show reminder
            if (!AppState.getInstance().isExercising) {
                new ReminderNotifier(context).showExerciseNotification();
            }
        } 
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (Sunday = 1 … Saturday = 7) to 0–6; the context argument is not
     * read.
     */
    public int getTodayIndex(Context context) {
        Calendar calendar = Calendar.getInstance();
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return index;
    }

}
