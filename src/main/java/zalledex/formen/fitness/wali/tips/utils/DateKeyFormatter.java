/*
 * Turns a millisecond time into an eight-digit day key.
 */
package zalledex.formen.fitness.wali.tips.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateKeyFormatter {

    /**
     * 根据毫秒数获取yyyyMMdd格式的日期字符串
     */
    public static String formatDayKey(long millis)
    {
        // Months are 1-based here, so day 5 of March in year Y gives Y0305.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return df.format(new Date(millis));
    }
}
