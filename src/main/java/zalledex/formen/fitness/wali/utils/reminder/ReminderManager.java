package zalledex.formen.fitness.wali.utils.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import zalledex.formen.fitness.wali.service.ReminderJobService;

import com.cylalor.thirtydaylib.ads.Prefs;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps the "reminders" list (the JSON of ReminderItem) and its alarms: one weekly alarm per
 * selected reminder and chosen day, request codes 2049 up to 2048 + "reminders_num", so the
 * snooze code "reminders_num" + 2049 of ReminderNotifier stays free. "remind_day" holds the days
 * any selected reminder uses, which Receiver checks.
 */
public class ReminderManager {

    private static final int ID_START = 2048;
    private static ReminderManager instance;

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    public static void scheduleReminders(Context context) {
        getInstance().resetReminders(context);
    }

    public static void refreshReminders(Context context) {
        getInstance().resetReminders(context);
    }

    /**
     * A workout was started or finished: the reminder on show goes, the alarms are set again.
     */
    public void updateReminder(Context context, boolean cancelShown) {
        if (cancelShown) {
            new ReminderNotifier(context).cancelReminder();
        }
        resetReminders(context);
    }

    /**
     * Cancels the alarms set before and sets those of the stored list.
     */
    public synchronized void resetReminders(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int oldCount = Prefs.getInt(context, "reminders_num", 0);
        for (int i = 0; i < oldCount; i++) {
            PendingIntent pi = getAlarmIntent(context, ID_START + 1 + i);
            am.cancel(pi);
            pi.cancel();
        }
        int count = 0;
        StringBuilder days = new StringBuilder();
        for (ReminderItem item : loadReminders(context)) {
            if (!item.selected) {
                continue;
            }
            for (int day = 0; day < 7; day++) {
                if (!item.repeatDays[day]) {
                    continue;
                }
                am.setRepeating(AlarmManager.RTC_WAKEUP, getNextTime(day, item.hour, item.minute),
                        AlarmManager.INTERVAL_DAY * 7, getAlarmIntent(context, ID_START + 1 + count));
                count++;
                if (days.indexOf("" + day) < 0) {
                    days.append(days.length() > 0 ? "," : "").append(day);
                }
            }
        }
        Prefs.putInt(context, "reminders_num", count);
        Prefs.putString(context, "remind_day", days.toString());
    }

    public void clearReminders(Context context) {
        saveReminders(context, new ArrayList<ReminderItem>());
        resetReminders(context);
    }

    /**
     * Adds a reminder at time "H:mm" on every day; the alarms follow with the next reset.
     */
    public void addReminder(Context context, String time) {
        String[] parts = time.split(":");
        ReminderItem item = new ReminderItem();
        item.hour = Integer.parseInt(parts[0].trim());
        item.minute = Integer.parseInt(parts[1].trim());
        item.selected = true;
        for (int i = 0; i < 7; i++) {
            item.repeatDays[i] = true;
        }
        ArrayList<ReminderItem> reminders = loadReminders(context);
        reminders.add(item);
        saveReminders(context, reminders);
    }

    /**
     * The times of the selected reminders, "HH:mm, HH:mm"; empty when none is on.
     */
    public String getReminderText(Context context) {
        StringBuilder text = new StringBuilder();
        for (ReminderItem item : loadReminders(context)) {
            if (item.selected) {
                text.append(text.length() > 0 ? ", " : "")
                        .append(String.format("%02d:%02d", item.hour, item.minute));
            }
        }
        return text.toString();
    }

    /**
     * The snoozed reminder (its alarm is set by ReminderNotifier) is also kept as a job, which
     * survives a restart of the device.
     */
    public static void recordDelayedReminder(Context context, int id, long delayMillis) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(id, new ComponentName(context, ReminderJobService.class))
                .setMinimumLatency(delayMillis)
                .setPersisted(true)
                .build());
    }

    private static ArrayList<ReminderItem> loadReminders(Context context) {
        ArrayList<ReminderItem> reminders = new ArrayList<>();
        String json = Prefs.getString(context, "reminders", "");
        if (json.contains("[")) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    reminders.add(new ReminderItem(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reminders;
    }

    private static void saveReminders(Context context, ArrayList<ReminderItem> reminders) {
        JSONArray array = new JSONArray();
        for (ReminderItem item : reminders) {
            array.put(item.toJson());
        }
        Prefs.putString(context, "reminders", array.toString());
    }

    private static PendingIntent getAlarmIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, Receiver.class);
        intent.setAction("zalledex.formen.fitness.wali.reminder");
        intent.putExtra("id", requestCode);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The next time, after now, that falls on the day (0 = Sunday) at hour:minute.
     */
    private static long getNextTime(int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = (Calendar) now.clone();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, (day + 1 - now.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        if (!calendar.after(now)) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }
        return calendar.getTimeInMillis();
    }
}
