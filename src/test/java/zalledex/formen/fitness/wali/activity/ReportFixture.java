package zalledex.formen.fitness.wali.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.data.WeightData;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Workouts at 08:00 on this week's Sunday, 09:00 today and 10:00 on last week's Wednesday, two
 * weights and a height. The default zone is set so that it is 14:xx now: after noon, where
 * Calendar.HOUR 0 would mean 12:00.
 */
class ReportFixture {
    static final long DAY = 86400000L;
    private static TimeZone savedZone;
    long today9;
    long sunday8;
    long lastWeek;

    static void afternoon() {
        savedZone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%+d", 14 - utcHour)));
    }

    static void restore() {
        StatsReporter.close();
        WeightData.weights.clear();
        TimeZone.setDefault(savedZone);
    }

    ReportFixture() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today9 = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        sunday8 = c.getTimeInMillis() - 3600000L;
        lastWeek = sunday8 - 4 * DAY + 2 * 3600000L;
    }

    void store(Context context) {
        save(context, lastWeek, 0);
        save(context, sunday8, 1);
        save(context, today9, 2);
        WeightData.saveWeight(context, today9 - 10 * DAY, 180);
        WeightData.saveWeight(context, today9 - 2 * DAY, 176.37);
    }

    static void save(Context context, long date, int day) {
        StatsReporter.saveRecord(context, new WorkoutRecord(date, date, 600000, 0, 0, day, 10, 90, ""));
    }

    /** Runs the main looper until the condition holds (work done on other threads posts back). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
