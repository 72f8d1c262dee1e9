/*
 * Stores an hour and minute and turns them into display text, either 24-hour or 12-hour with an
 * AM/PM marker. The format method picks the mode from its flag. The 12-hour path converts the
 * hour, pads the minute and adds a marker taken from the default locale. The marker goes after the
 * time, or before it when the configured language is Chinese.
 */
package zalledex.formen.fitness.wali.model;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeOfDay {
    public int hour;
    public int minute;
    public boolean twelveHour;

    public TimeOfDay() {
        twelveHour = false;
    }

    public TimeOfDay(int hour, int minute) {
        twelveHour = false;
        this.hour = hour;
        this.minute = minute;
    }

    public TimeOfDay(int hour, int minute, boolean twelveHour) {
        this.twelveHour = false;
        this.hour = hour;
        this.minute = minute;
        this.twelveHour = twelveHour;
    }

    /**
     * The hour is not padded but the minute always has two digits, so hour 7, minute 5 gives
     * "7:05" in 24-hour mode.
     */
    public String format(Context context, boolean is24HourMode) {
        String hourText = hour + "";
        String minuteText = String.format(Locale.ENGLISH, "%02d", minute);
        if (is24HourMode)
            return hourText + ":" + minuteText;
        else {
            return formatTime(context, hour, minute);
        }
    }

    /**
     * Hours above 12 lose 12, so 13:30 becomes "1:30" PM; 12 stays 12 and counts as PM, and 0
     * becomes 12 AM.
     */
    private String formatTime(Context context, int hour, int minute) {
        boolean isPM = false;
        if (hour >= 12) {
            isPM = true;
            if (hour != 12) {
                hour = hour - 12;
            }
        } else if (hour == 0) {
            hour = 12;
        }
        StringBuilder alarmString = new StringBuilder();
        alarmString.append(hour);
        alarmString.append(":");
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, and minute 9 becomes
        // "09".
        alarmString.append(String.format(Locale.ENGLISH, "%02d", minute));

        // With Chinese the marker comes first, followed by a space and then "1:30". Other
        // languages append it, giving "1:30 PM" when the default locale is English.
        if (isChineseLocale(context)) {
            alarmString.insert(0, " ");
            alarmString.insert(0, amPmLabel(context, isPM));
        } else {
            alarmString.append(" ");
            alarmString.append(amPmLabel(context, isPM));
        }
        return alarmString.toString();
    }

    private String amPmLabel(Context context, boolean isPM) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        // Pattern "a" uses the default locale. Formatting 06:00 and 22:00 of today yields that
        // locale's AM and PM words without hard-coding them.
        SimpleDateFormat dateFormat = new SimpleDateFormat("a");
        String strAM = dateFormat.format(calendar.getTime());

        calendar.set(Calendar.HOUR_OF_DAY, 22);
        String strPM = dateFormat.format(calendar.getTime());
        return isPM ? strPM : strAM;
    }

    private boolean isChineseLocale(Context context) {
        // Compares only the language code, so both Simplified and Traditional Chinese region
        // variants take the marker-first order.
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase().equals("zh");
    }
}
