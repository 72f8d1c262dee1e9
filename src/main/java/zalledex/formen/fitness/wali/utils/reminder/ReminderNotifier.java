/*
 * Builds and posts the reminder notifications and arms the alarms that re-show them after a
 * snooze. The plain reminder posts under id 0 and can be deferred ten minutes, which posts the
 * "reminder" broadcast again; the exercise notification posts under id 3 and can be snoozed thirty
 * minutes, which posts "exercisesnooze". Receiver handles both broadcasts and calls back into this
 * class, so the action strings here must stay in step with its suffix checks. The reminder text
 * comes from getNotificationText, which picks among several string resources using the first-use
 * and last-exercise times stored in Prefs. Custom layouts come from two RemoteViews builders, and
 * both fall back to default texts and PendingIntents when given empty or null values.
 */
package zalledex.formen.fitness.wali.utils.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.activity.SettingReminder;
import zalledex.formen.fitness.wali.activity.StartActivity;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.AppUtils;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.activity.LWDoActionActivity;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.ads.TimeUtils;
import com.cylalor.thirtydaylib.model.DayWorkout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 通知栏显示提醒
 */
public class ReminderNotifier {

    private Context context;

    public ReminderNotifier(Context context) {
        this.context = context;
    }

    /**
     * 用户未开始训练，30分钟以后再次提醒
     * 通知
     */
    public void scheduleSnooze() {

        // Removes the exercise notification, which uses id 3, before arming the next one.
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        //清除上一次弹出的通知栏
        nm.cancel(3);

        Calendar calendar = Calendar.getInstance();
        // The alarm time is thirty minutes from now in wall-clock milliseconds, which RTC_WAKEUP
        // expects.
        calendar.add(Calendar.MINUTE, 30);
        long delaytime = calendar.getTimeInMillis();

        Intent intent = new Intent();
        intent.setAction("zalledex.formen.fitness.wali.reminder.exercisesnooze").setPackage(context.getPackageName());
        intent.putExtra("from_notification", true);
        // Request code 3 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so snoozing again
        // moves the single alarm instead of adding another. the exercise reminder's snooze PendingIntent also uses code 3, but its action
        // is different, so it is a separate PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // AlarmManager.set may deliver the alarm later than asked on newer Android versions.
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, delaytime, pendingIntent);
    }

    /**
     * 显示通知栏 
     */
    public void showExerciseNotification() {
        // The current day indexes the workout list of the active plan and level; out-of-range
        // values skip the notification.
        int day = AppUtil.getCurrentDay(context);
        new ArrayList<>();

        ArrayList<DayWorkout> dayWorkouts = AppConfig.getInstance(context).getDayWorkouts(AppConfig.getInstance(context)
                .levelIds[AppUtil.getPlanIndex(context)][AppUtil.getLevelPos(context)]);
        if (dayWorkouts != null) {
            // Only a day in [0, size) is posted; for example, day 30 with 30 workouts posts
            // nothing.
            if (dayWorkouts.size() > 0 && day >= 0 && day < dayWorkouts.size()) {
                DayWorkout dayWorkout = dayWorkouts.get(day);
                if (null != dayWorkout) {
                    Intent startIntent = new Intent(context, LWDoActionActivity.class);
                    startIntent.putExtra("from_notification", true);
                    startIntent.putExtra(LWDoActionActivity.EXTRA_LIST, dayWorkout.actions);
                    // Request code 0 with FLAG_UPDATE_CURRENT shares one slot with the other
                    // activity intents that use code 0 but target other classes, so each target
                    // keeps its own PendingIntent.
                    PendingIntent startPendingIntent = PendingIntent.getActivity(context, 0, startIntent, PendingIntent
                            .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    Intent snoozeIntent = new Intent();
                    snoozeIntent.setAction("zalledex.formen.fitness.wali.reminder.exercisesnooze_later").setPackage(context.getPackageName());
                    // The snooze button sends "exercisesnooze_later", which Receiver answers by
                    // calling scheduleSnooze.
                    PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, 3, snoozeIntent, PendingIntent
                            .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    String text = context.getString(R.string.notification_text, context.getString(R
                            .string.app_name));
                    NotificationManager manager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId());
                    // The start intent is used for both the body and the start button of the large
                    // layout.
                    builder.setSmallIcon(R.drawable.ic_notification).setTicker(context.getString(R.string.app_name))
                            .setContent(buildSmallRemoteViews(context.getString(R.string.app_name), text, startPendingIntent)).setCustomBigContentView
                            (buildBigRemoteViews(text, startPendingIntent, snoozePendingIntent, startPendingIntent)).setPriority(Notification.PRIORITY_MAX).setDefaults(-1)
                            .setAutoCancel(true);

                    // Id 3 is the id that scheduleSnooze cancels.
                    manager.notify(3, builder.build());
                }

            }
        }


    }


    /**
     * Picks the reminder text from stored times: the default text; else a days-since-training text
     * once the last workout is three or more days old; else, for English only and after first use
     * is recorded, a separate set of choices.
     */
    private String getNotificationText(){
        String language = context.getResources().getConfiguration().locale.getLanguage();
        long firstDay = Prefs.getLong(context, "first_use_day", 0L);
        long last_exercise_time = Prefs.getLong(context, "last_exercise_time", 0L);//上次训练时间

        String text = context.getString(R.string.notification_text, context.getString(R
                .string.app_name));

        // A stored time of 0 means no workout has been recorded, so the day count is skipped.
        if (last_exercise_time > 0) {
            int days = TimeUtils.daysBetween(last_exercise_time, System.currentTimeMillis());
            if (days >= 3) {
                text = context.getString(R.string.notification_text_by_day, "" + days);
            }
        }

        // The English branch overrides the text chosen above whenever a first-use day is stored.
        if (!TextUtils.isEmpty(language) && TextUtils.equals(language.toLowerCase(), "en")) {
            if (firstDay > 0) {
                // This count is only used when last_exercise_time is above 0, checked on the next
                // test.
                int days = TimeUtils.daysBetween(last_exercise_time, System.currentTimeMillis());
                int daysSinceFirstDay = TimeUtils.daysBetween(firstDay, System.currentTimeMillis());
                Log.e("--reminder--", days + "no  first" + daysSinceFirstDay);
                if (last_exercise_time > 0 && days >= 3) {
                    text = context.getString(R.string.reminder_x_day, "" + days);
                } else {
                    // Example: English, first use two days ago, no recorded workout, so the fixed
                    // test text is used; on any other day a random entry is chosen.
                    if (daysSinceFirstDay == 2) {
                        text = context.getString(R.string.notification_text_test);
                    } else {
                        text = getRandomReminderText();
                    }
                }
            }
        }
        return text;
    }
    /**
     * 显示提醒
     */
    public void showReminder() {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        int testFlag = AppPrefs.getIntValue(context, "test_flag", -1);
        // Stores when a reminder was last shown, before the notification is posted.
        AppPrefs.putLong(context, "last_show_reminder", System.currentTimeMillis());

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId());
        // Both layouts show the one text chosen by getNotificationText(); the empty title and null
        // intents fall back to the app name and the default start and snooze intents.
        String text = getNotificationText();
        builder.setSmallIcon(R.drawable.ic_notification).setTicker(context.getString(R.string.app_name))
                .setContent(buildSmallRemoteViews("", text, null)).setCustomBigContentView
                (buildBigRemoteViews(text, null, null, null)
                ).setPriority(Notification.PRIORITY_MAX).setDefaults(-1).setAutoCancel(true);

        // Id 0 is shared with showReminderWithTip and is the id cancelReminder and
        // scheduleLaterReminder cancel, so each post replaces the last.
        manager.notify(0, builder.build());

        AnalyticsLogger.logEventWithDebugLog(context,"提醒","显示提醒"+language,
                "是否是实验版本" + testFlag);

    }

    /**
     * 创建大通知栏
     */
    private RemoteViews buildBigRemoteViews(String content, PendingIntent contentPendingIntent, PendingIntent
            snoozPendingIntent, PendingIntent startPendingIntent) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.reminder_layout_big);
        remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.tv_time, getCurrentTimeText());
        // The recomputed text may pick a different random entry than the small layout if both fall
        // back.
        remoteViews.setTextViewText(R.id.tv_content, TextUtils.isEmpty(content) ? getNotificationText() : content);
        remoteViews.setTextViewText(R.id.tv_start, context.getString(R.string.start));
        remoteViews.setTextViewText(R.id.tv_snooz, context.getString(R.string.snooze));

        remoteViews.setOnClickPendingIntent(R.id.content_ll, contentPendingIntent == null ? createStartPendingIntent
                () : contentPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.ly_start, startPendingIntent == null ? createStartPendingIntent
                () : startPendingIntent);
        // The default snooze button sends the ten-minute "later" broadcast.
        remoteViews.setOnClickPendingIntent(R.id.ly_snooz, snoozPendingIntent == null ? createLaterPendingIntent
                () : snoozPendingIntent);

        return remoteViews;
    }

    /**
     * 创建小通知栏
     */
    private RemoteViews buildSmallRemoteViews(String title, String content, PendingIntent startPendingIntent) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.reminder_layout);
        //显示文字
        if (TextUtils.isEmpty(content)) {
            remoteViews.setTextViewText(R.id.tv_content, getNotificationText());
        } else {
            remoteViews.setTextViewText(R.id.tv_content, content);
        }

        if (!TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.tv_title, title);
        } else {
            remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.app_name));
        }
        //开始锻炼
        remoteViews.setOnClickPendingIntent(R.id.content_ll, startPendingIntent == null ? createStartPendingIntent() :
                startPendingIntent);
        return remoteViews;
    }

    /**
     * 创建开始活动的PendingIntent
     */
    private PendingIntent createStartPendingIntent() {
        // The activity intent carries "from_notification" so the opened screen can tell how it was
        // started.
        Intent i = new Intent(context, StartActivity.class);
        i.putExtra(LWIndexActivity.tagFromDesktop, false);
        i.putExtra("from_notification", true);
        // Request code 0 with FLAG_UPDATE_CURRENT refreshes the extras of any existing
        // PendingIntent for the same intent.
        return PendingIntent
                .getActivity(context, 0, i,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 创建snooz的PendingIntent
     */
    private PendingIntent createLaterPendingIntent() {
        // Builds the defer PendingIntent used by the default snooze button.
        Intent intent = new Intent();

        intent.setAction("zalledex.formen.fitness.wali.reminder.later").setPackage(context.getPackageName());
        intent.putExtra("id", ID_START);
        // The request code is reminders_num + ID_START + 1, which is 2050 when the pref holds 1;
        // scheduleLaterReminder uses the same code for a different action.
        PendingIntent snoozePi = PendingIntent.getBroadcast(context,
                Prefs.getInt(context, "reminders_num", 1) + ID_START + 1, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return snoozePi;
    }

    /**
     * 获取当前时间
     */
    private String getCurrentTimeText() {
        // Pads one-digit parts, so 9:05 becomes "09:05".
        Calendar calendar = Calendar.getInstance();
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        if (!TextUtils.isEmpty(hour) && hour.length() == 1) {
            hour = "0" + hour;
        }
        if (!TextUtils.isEmpty(minute) && minute.length() == 1) {
            minute = "0" + minute;
        }
        String timeText = hour + ":" + minute;
        return timeText;
    }


    /**
     * 显示另一个文案的通知
     */
    public void showReminderWithTip(int tipIndex) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId());

        Intent intent = new Intent(context, LWIndexActivity.class);
        intent.putExtra(LWIndexActivity.tagFromDesktop, false);
        intent.putExtra("from_notification", true);

        NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
        PendingIntent pi = PendingIntent
                .getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(context.getString(R.string.app_name));
        inboxStyle.setBigContentTitle(context.getString(R.string.app_name));
        String notificationText = getReminderTextByIndex(tipIndex);

        //保存当前弹出通知的文案
        AppPrefs.putString(context, "curr_reminder_tip", notificationText);
        inboxStyle.bigText(notificationText);
        builder.setStyle(inboxStyle);
        builder.setContentText(notificationText);
        builder.setDefaults(-1);
        builder.setContentIntent(pi);

        //snooze
        Intent laterIntent = new Intent();
        laterIntent.setAction("zalledex.formen.fitness.wali.reminder.later").setPackage(context.getPackageName());
        laterIntent.putExtra("id", ID_START);
        // The snooze action sends "later", which makes Receiver call scheduleLaterReminder.
        PendingIntent snoozePi = PendingIntent.getBroadcast(context,
                ID_START, laterIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //设置日期、时间
        Intent settingReminderIntent = new Intent(context, SettingReminder.class);
        settingReminderIntent.putExtra("id", ID_START + 1);
        settingReminderIntent.putExtra("from_notification", true);
        // Request code ID_START + 1 keeps this PendingIntent apart from the snooze one at
        // ID_START.
        PendingIntent settingReminderPi = PendingIntent
                .getActivity(context, ID_START + 1, settingReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.addAction(0, context.getString(R.string.snooze), snoozePi);
        builder.addAction(0, context.getString(R.string.setting), settingReminderPi);
        builder.setPriority(Notification.PRIORITY_HIGH);
        manager.notify(0, builder.build());

    }

    /**
     * 取消自定义通知
     */
    public void cancelCustomNotification() {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            // Id 1 equals CUSTOM_NOTIFICATIONS_ID.
            manager.cancel(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 移除所有通知
     */
    public void cancelAllNotifications() {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app has posted, including ids 0, 1 and 3.
            manager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 取消推送
     */
    public void cancelReminder() {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            manager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 10分钟后提醒
     */
    public void scheduleLaterReminder() {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 移除上一个通知栏
        nm.cancel(0);

        int id = ID_START;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 10);
        long delaytime = calendar.getTimeInMillis();

        Intent intent = new Intent();
        intent.setAction("zalledex.formen.fitness.wali.reminder").setPackage(context.getPackageName());
        intent.putExtra("id", id);
        // Same request code as createLaterPendingIntent, but a different action, so the two
        // PendingIntents are separate and a second defer moves this one alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                Prefs.getInt(context, "reminders_num", 1) + ID_START + 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, delaytime, pendingIntent);

        // The delay passed on is about 600000 ms, the ten minutes less the time spent in the lines
        // above.
        ReminderManager.recordDelayedReminder(context, id, delaytime - System
                .currentTimeMillis());
    }

    /**
     * 随机文案
     */
    private String getRandomReminderText(){
        String[] texts = context.getResources().getStringArray(R.array.reminder_random);
        // Each entry of R.array.reminder_random is a possible choice; the array must not be empty.
        int index = AppUtils.randomInt(texts.length);
        return texts[index];
    }

    /**
     * 根据索引获取文案
     */
    private String getReminderTextByIndex(int tipIndex){
        String[] texts = context.getResources().getStringArray(R.array.reminder_random);
        if (tipIndex == texts.length){
            return context.getString(R.string.notification_text_test);
        } else {
            return texts[tipIndex];
        }
    }

    /**
     * 自定义通知内容
     * @param notiTitle   标题
     * @param notiContent 内容
     */
    public void showCustomNotification(String notiTitle, String notiContent) {
        // Posts a notification under CUSTOM_NOTIFICATIONS_ID with the caller's title and text that
        // opens LWDoActionActivity; errors are printed and not rethrown.
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId());
            Intent intent = new Intent(this.context, LWDoActionActivity.class);
            intent.putExtra("from_notification", true);
            PendingIntent pi = PendingIntent.getActivity(context, CUSTOM_NOTIFICATIONS_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setSmallIcon(R.drawable.ic_notification);
            RemoteViews remoteViews = buildSmallRemoteViews(notiTitle, notiContent, pi);
            builder.setContent(remoteViews);
            builder.setContentIntent(pi);

            Notification noti = builder.build();
            // This assignment replaces the flags set by build() with auto-cancel alone.
            noti.flags = Notification.FLAG_AUTO_CANCEL;
            manager.notify(CUSTOM_NOTIFICATIONS_ID, noti);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From Android 8 on a notification shows only in a channel; all of these share one.
     */
    private String getChannelId() {
        // Creating a channel with an id that already exists does not add a second channel, so
        // calling this before each post is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("reminder",
                    context.getString(R.string.remind_time_setting), NotificationManager.IMPORTANCE_HIGH));
        }
        return "reminder";
    }

    /**
     * Used both as the notification id and as the request code of its PendingIntent.
     */
    private static final int CUSTOM_NOTIFICATIONS_ID = 1;
    /**
     * Base request code for the snooze and settings PendingIntents; the later-reminder codes are
     * computed from it.
     */
    private static final int ID_START = 2048;
}
