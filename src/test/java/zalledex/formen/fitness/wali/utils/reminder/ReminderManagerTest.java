/*
 * Robolectric tests that check how saved reminders turn into alarms and notifications, reading
 * alarms through ShadowAlarmManager and posted notifications through the NotificationManager
 * shadow. Each change goes into the shared reminders list and is persisted with
 * ReminderAdapter.saveReminders, and only then is ReminderManager called with scheduleReminders or
 * resetReminders, an order every test keeps. Alarms are triggered by passing their saved intents,
 * or bare action intents, straight to a new Receiver. Expected trigger times come from next().
 */
package zalledex.formen.fitness.wali.utils.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {
    private Context context;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test; add() and the tests change it in place before saving it.
     */
    private final ArrayList<ReminderItem> reminders = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Adds a reminder as SettingReminder does after the time picker: save, then schedule. */
    private ReminderItem add(int hour, int minute, int... days) {
        ReminderItem item = new ReminderItem();
        item.hour = hour;
        item.minute = minute;
        item.selected = true;
        // Day indices follow next() and today(): 0 is Sunday through 6 Saturday, the way
        // DAY_OF_WEEK - 1 counts.
        for (int day : days) {
            item.repeatDays[day] = true;
        }
        reminders.add(item);
        new ReminderAdapter(context, reminders).saveReminders();
        ReminderManager.getInstance().scheduleReminders(context);
        return item;
    }

    /**
     * Returns the first moment strictly after now that falls on weekday day at hour:minute:00.000.
     * Example: on a Monday at 08:00, next(1, 7, 30) finds today's 07:30 already past and steps
     * seven days to the following Monday at 07:30.
     */
    private static long next(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Steps one day at a time, at most seven times; seven steps are needed only when the
        // weekday is today and the time has passed.
        while (c.get(Calendar.DAY_OF_WEEK) - 1 != day || c.getTimeInMillis() <= now) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    private void fire(String action) {
        new Receiver().onReceive(context, new Intent(action));
    }

    @Test
    public void addingAReminderSchedulesItsDaysAtTheNextMatchingTime() {
        // Days 1 and 3 give two alarms, each repeating every seven days from its own next Monday
        // or Wednesday at 07:30.
        add(7, 30, 1, 3);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            times.add(alarm.getTriggerAtMs());
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
        assertTrue(times.contains(next(1, 7, 30)));
        assertTrue(times.contains(next(3, 7, 30)));
    }

    @Test
    public void theAlarmShowsTheNotificationOnAChosenDayOnly() {
        // Only tomorrow's weekday is chosen, so delivering the alarm's intent today, whatever its
        // trigger time, must post nothing.
        ReminderItem item = add(8, 0, (today() + 1) % 7);
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        new Receiver().onReceive(context, alarm);
        assertEquals(0, shadowOf(notifications).size());

        // After today is added and the alarms are reset, the same saved intent must post one
        // notification.
        item.repeatDays[today()] = true;
        new ReminderAdapter(context, reminders).saveReminders();
        ReminderManager.getInstance().resetReminders(context);
        new Receiver().onReceive(context, alarm);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void theLaterActionFiresTheReminderTenMinutesOn() {
        add(8, 0, today());
        // The reminder is fired first, on a day it is chosen for; after the later action, no
        // notification may remain.
        fire("zalledex.formen.fitness.wali.reminder");
        long start = System.currentTimeMillis();
        fire("zalledex.formen.fitness.wali.reminder.later");
        assertEquals(0, shadowOf(notifications).size());

        ShadowAlarmManager.ScheduledAlarm later = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The ten-minute alarm is told apart from the weekly ones by its interval of 0; if
            // several alarms match, the last one wins.
            if (alarm.getIntervalMs() == 0) {
                later = alarm;
            }
        }
        // 600000 ms is ten minutes; the 5000 ms allowance covers the time between reading start
        // and scheduling the alarm.
        assertTrue(Math.abs(later.getTriggerAtMs() - start - 600000) < 5000);
        new Receiver().onReceive(context, shadowOf(later.operation).getSavedIntent());
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void bootAndTimeChangeScheduleTheStoredReminders() throws Exception {
        add(9, 15, 2);
        ReminderManager.getInstance().resetReminders(context);
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED}) {
            // Every alarm is cancelled through the AlarmManager service before each broadcast, so
            // any alarm found afterwards comes from that broadcast alone.
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
            }
            assertEquals(0, alarms.getScheduledAlarms().size());
            fire(action);
            // Polls up to 100 times at 50 ms, five seconds in all, so scheduling that finishes
            // after onReceive returns is still seen.
            for (int i = 0; i < 100 && alarms.getScheduledAlarms().isEmpty(); i++) {
                Thread.sleep(50);
            }
            // Day 2 is Tuesday, so the earliest alarm must be the next Tuesday at 09:15.
            assertEquals(next(2, 9, 15), alarms.getNextScheduledAlarm().getTriggerAtMs());
        }
    }

    @Test
    public void deletingAReminderCancelsItsAlarms() {
        add(6, 0, 0, 6);
        ReminderItem second = add(21, 0, 5);
        // Days 0 and 6 of the first reminder plus day 5 of the second give three alarms; removing
        // the second leaves two, and clearing all leaves none.
        assertEquals(3, alarms.getScheduledAlarms().size());
        reminders.remove(second);
        new ReminderAdapter(context, reminders).saveReminders();
        ReminderManager.getInstance().resetReminders(context);
        assertEquals(2, alarms.getScheduledAlarms().size());
        reminders.clear();
        new ReminderAdapter(context, reminders).saveReminders();
        ReminderManager.getInstance().resetReminders(context);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void cancellingTheRepeatDialogKeepsTheDaysAndAlarms() {
        ReminderItem item = add(7, 30, 1, 3);
        new ReminderAdapter(context, reminders).showRepeatDialog(false, item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking row 0 toggles Sunday in the dialog only; the negative button must drop that
        // change, so repeatDays[0] stays false and both alarms remain.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(item.repeatDays[0]);
        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
