/*
 * Holds shared English-locale date patterns; formatToday stamps currentDate with the current
 * instant and returns it as yyyy-MM-dd in the default time zone.
 */
package zalledex.formen.fitness.wali.views.weightsetdialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {

    /**
     * Last instant used by formatToday; null until its first call.
     */
    static Date currentDate;

    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

    public static String formatToday() {
        currentDate = new Date();
        String todayDate = dateFormat.format(currentDate);
        return todayDate;
    }
}
