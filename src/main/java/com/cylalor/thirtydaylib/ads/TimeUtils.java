/*
 * Small time helpers: local/GMT conversions that return their argument unchanged, a whole-day
 * difference, and a month length with leap-year handling.
 */
package com.cylalor.thirtydaylib.ads;

import android.text.format.DateUtils;

import java.util.Calendar;

public class TimeUtils {

    public static long toLocalMillis(long gmtTimeMillis) {
    	return gmtTimeMillis;
    }

    public static long toGmtMillis(long localTimeMillis) {
        return localTimeMillis;
    }

    public static long getCurrentTimeMillis() {
    	return System.currentTimeMillis();
    }

    public static int daysBetween(long gmtTimeMillis1, long gmtTimeMillis2) {
        long localTime1 = toLocalMillis(gmtTimeMillis1);
        long localTime2 = toLocalMillis(gmtTimeMillis2);
        // Integer division truncates toward zero: timestamps 36 hours apart give 1, and -36 hours
        // gives -1.
        return (int)((localTime2-localTime1)/DateUtils.DAY_IN_MILLIS);
    }

    /**
     * month is zero-based as in Calendar, where FEBRUARY is 1; values outside 0–11 throw
     * ArrayIndexOutOfBoundsException. Year 1900 is not a leap year, while 2000 is.
     */
    public static int daysInMonth(int year, int month) {
        int daysInMonths[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
        if (month == Calendar.FEBRUARY && ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))) {
            return daysInMonths[month] + 1;
        } else {
            return daysInMonths[month];
        }
    }
}
