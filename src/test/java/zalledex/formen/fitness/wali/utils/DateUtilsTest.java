/*
 * Checks DateUtils' string date arithmetic, its week start and its same-day comparison, all in the
 * default time zone that Calendar.getInstance uses.
 */
package zalledex.formen.fitness.wali.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void addDaysRollsOverMonthAndYearInZeroBasedMonths() {
        // Dates are year-month-day with months counted from 0. Day 30 of month 11 plus 3 passes 31
        // and 1 to reach day 2 of month 0 of the next year. Input that does not parse comes back
        // unchanged.
        assertEquals("2027-0-2", DateUtils.addDays("2026-11-30", 3));
        assertEquals("bad", DateUtils.addDays("bad", 1));
    }

    @Test
    public void weekStartsOnSundayAndSameDayIgnoresTime() {
        Calendar wednesday = Calendar.getInstance();
        // Seconds and milliseconds keep the current time's values; the checks below do not depend
        // on them.
        wednesday.set(2026, Calendar.DECEMBER, 16, 15, 30);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(DateUtils.getWeekStart(wednesday.getTimeInMillis()));
        assertEquals(Calendar.SUNDAY, start.get(Calendar.DAY_OF_WEEK));
        // Wednesday the 16th goes back three days to Sunday the 13th, at midnight.
        assertEquals(13, start.get(Calendar.DATE));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));

        Calendar evening = (Calendar) wednesday.clone();
        evening.set(Calendar.HOUR_OF_DAY, 23);
        assertTrue(DateUtils.isSameDay(wednesday.getTime(), evening.getTime()));
        assertFalse(DateUtils.isSameDay(wednesday.getTime(), new Date(start.getTimeInMillis())));
    }
}
