/*
 * Date helpers working in the device's default calendar and time zone; formatDate and addDays
 * share a "year-month-day" text form with a zero-based month and no zero padding.
 */
package zalledex.formen.fitness.wali.utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static int spanDays = 4;

    public static String formatDate(long today){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(today);
        int day = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so day 5 of March in year Y becomes "Y-2-5".
        return  year+"-"+month+"-"+day;
    }

    /**
     * Expects formatDate's zero-based month; Calendar.set reads it the same way, so the two round-trip.
     * Non-numeric parts throw NumberFormatException.
     */
    public static String addDays(String date,int days) {
        if(TextUtils.isEmpty(date)){
            return date;
        }
        if(!date.contains("-")){
            return date;
        }
        String[] parts = date.split("-");
        // Strings without exactly three dash-separated parts come back unchanged.
        if(parts==null||parts.length!=3){
            return date;
        }
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year,month,day);
        // Calendar.add carries across months and years: "Y-0-31" plus 1 gives "Y-1-1", and a
        // negative count moves back.
        calendar.add(Calendar.DATE, days);
        return calendar.get(Calendar.YEAR)+"-"+calendar.get(Calendar.MONTH)+"-"+calendar.get(Calendar.DATE);
    }

    public static boolean isSameDay(Date date1,Date date2){
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Both dates are read in the same default time zone, so the check is by local calendar
        // day.
        return cal1.get(Calendar.YEAR)==cal2.get(Calendar.YEAR)
                &&cal1.get(Calendar.MONTH)==cal2.get(Calendar.MONTH)
                &&cal1.get(Calendar.DATE)==cal2.get(Calendar.DATE);
    }

    public static long getWeekStart(long msTime)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(msTime);
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday (4) moves back 3
        // days, giving that week's Sunday with hours, minutes and seconds zeroed.
        cal.add(Calendar.DATE,1-cal.get(Calendar.DAY_OF_WEEK));
        return cal.getTimeInMillis();
    }

}
