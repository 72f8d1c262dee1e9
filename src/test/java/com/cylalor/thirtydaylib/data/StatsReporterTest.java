/*
 * Exercises StatsReporter's workout-record queries: lookup by range, lookup by day, totals, and
 * paged history grouped by week. Records are saved with saveRecord at offsets from a fixed local
 * Monday at 10:00. tearDown closes the reporter after each test.
 */
package com.cylalor.thirtydaylib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cylalor.thirtydaylib.model.HistoryHeaderItem;
import com.cylalor.thirtydaylib.model.HistoryItem;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {
    private static final long DAY = 86400000L;
    private Context context;
    private long monday;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field that is not set afterwards, so monday carries no stray
        // seconds or milliseconds.
        c.clear();
        c.set(2024, Calendar.MARCH, 11, 10, 0);
        monday = c.getTimeInMillis();
    }

    @After
    public void tearDown() {
        StatsReporter.close();
    }

    private void save(long date, long duration) {
        StatsReporter.saveRecord(context, new WorkoutRecord(date, date, duration, 0, 1, 2, 6, 90, ""));
    }

    @Test
    public void recordsInARangeAreInclusiveAndNewestFirst() {
        save(monday, 60000);
        save(monday + DAY, 120000);
        save(monday + 3 * DAY, 180000);
        // The range includes both ends: monday and monday + DAY match, and monday + 3 DAY does
        // not. The newer record comes first.
        List<WorkoutRecord> records = StatsReporter.getRecords(context, monday, monday + DAY);
        assertEquals(2, records.size());
        assertEquals(monday + DAY, records.get(0).getDate());
        // A time one hour into a saved day still finds that day's record, so getRecord matches by
        // day, not by exact timestamp.
        assertEquals(120000, StatsReporter.getRecord(context, monday + DAY + 3600000).getDuration());
        // Nothing was saved on the third day, so the lookup returns null rather than a nearby
        // record.
        assertNull(StatsReporter.getRecord(context, monday + 2 * DAY));
        assertTrue(StatsReporter.getWorkoutsByDay(context, monday, monday + 3 * DAY)
                .containsKey(StatsReporter.getDayKey(monday + 3 * DAY)));
    }

    @Test
    public void totalsCountWorkoutsButNotRestDays() {
        save(monday, 60000);
        // A zero-duration record counts as a rest day and adds to neither total. That gives 2
        // workouts and 60000 + 90000 = 150000 ms.
        save(monday + DAY, 0);
        save(monday + 2 * DAY, 90000);
        assertEquals(2, StatsReporter.getTotalWorkouts(context));
        assertEquals(150000, StatsReporter.getTotalTime(context));
    }

    @Test
    public void historyPagesGroupRecordsByWeekAcrossPages() {
        save(monday - 7 * DAY, 30000);
        save(monday, 60000);
        save(monday + DAY, 120000);
        // With no previous header, page 0 of size 1 holds the newest week's header plus the newest
        // record, monday + DAY.
        List<HistoryItem> first = StatsReporter.getHistoryItems(context, null, 0, 1);
        assertEquals(2, first.size());
        HistoryHeaderItem header = (HistoryHeaderItem) first.get(0);

        // The previous page's header is passed back, so the monday record, from the same week,
        // joins it instead of opening a new header. The earlier week then gets its own header,
        // followed by its record.
        List<HistoryItem> second = StatsReporter.getHistoryItems(context, header, 1, 2);
        assertEquals(3, second.size());
        assertEquals(monday, ((WorkoutRecord) second.get(0)).getDate());
        // The passed-in header is updated in place. It now counts both records of its week: 60000
        // + 120000 = 180000 ms.
        assertEquals(2, header.getWorkoutCount());
        assertEquals(180000, header.getTotalTime());
        assertEquals(1, ((HistoryHeaderItem) second.get(1)).getWorkoutCount());
        assertEquals(2, second.get(2).getType());
    }
}
