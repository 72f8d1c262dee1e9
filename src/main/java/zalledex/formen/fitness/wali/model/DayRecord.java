/*
 * Holds one calendar day for a day list: day, zero-based month and year split from a millisecond
 * time, formatted date text, a selection flag and that day's workout records.
 */
package zalledex.formen.fitness.wali.model;

import zalledex.formen.fitness.wali.utils.DateUtils;

import com.cylalor.thirtydaylib.model.WorkoutRecord;

import java.util.ArrayList;
import java.util.Calendar;

public class DayRecord {
    public int day = 0;
    public int month = 0;
    public int year = 0;
    public boolean selected;
    public String dateText;
    public ArrayList<WorkoutRecord> workouts;

    public DayRecord() {
    }

    public DayRecord(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar field 5 is DAY_OF_MONTH, 2 is MONTH (January is 0) and 1 is YEAR, all read in
        // the default time zone.
        day = calendar.get(5);
        month = calendar.get(2);
        year = calendar.get(1);
        dateText = DateUtils.formatDate(calendar.getTimeInMillis());
    }
}
