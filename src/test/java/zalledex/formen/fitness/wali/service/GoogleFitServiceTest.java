/*
 * Saves workout records through StatsReporter, runs GoogleFitService once per sync and checks
 * which sessions it inserted through the Fitness sessions API. The point is that each upload
 * covers only workouts that ended after the last recorded upload time. The sync helper picks out
 * one run's uploads by slicing the shared list of inserted sessions from the size it had before
 * that run.
 */
package zalledex.formen.fitness.wali.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.model.WorkoutRecord;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after each test, even a failed one, so StatsReporter is closed before the next test
        // saves records.
        StatsReporter.close();
    }

    private WorkoutRecord save(long start, int minutes) {
        // The duration is passed in milliseconds, so 10 minutes becomes 600000.
        WorkoutRecord record = new WorkoutRecord(start, start, minutes * 60000L, 0, 0, 0, 6, 0, "");
        StatsReporter.saveRecord(context, record);
        return record;
    }

    /** Runs the service once and returns the sessions it inserted. */
    private List<SessionInsertRequest> sync(WorkoutRecord last) throws Exception {
        int before = Fitness.SessionsApi.getInsertedSessions().size();
        Robolectric.buildService(GoogleFitService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 200 × 50 ms, ten seconds in all, until the stored last-update time equals
        // the newest record's end time, which marks the run as done. On timeout it returns
        // whatever was inserted so far.
        for (int i = 0; i < 200 && Prefs.getLong(context, "google_fit_last_update_time", 0L) != last.getEndTime(); i++) {
            Thread.sleep(50);
        }
        List<SessionInsertRequest> all = Fitness.SessionsApi.getInsertedSessions();
        return all.subList(before, all.size());
    }

    private void assertUploaded(WorkoutRecord record, SessionInsertRequest request) {
        assertEquals(record.getEndTime(), request.getSession().getEndTime(TimeUnit.MILLISECONDS));
        // Calories are compared as floats within 0.001, read from the first point of the first
        // data set of the request.
        assertEquals((float) record.getCalories(context),
                request.getDataSets().get(0).getDataPoints().get(0).getValue(Field.FIELD_CALORIES).asFloat(), 0.001f);
    }

    @Test
    public void eachRunUploadsTheWorkoutsEndedSinceTheLastUpload() throws Exception {
        long now = System.currentTimeMillis();
        WorkoutRecord first = save(now - 3 * 86400000L, 10);
        WorkoutRecord second = save(now - 2 * 86400000L, 20);
        List<SessionInsertRequest> uploaded = sync(second);
        assertEquals(2, uploaded.size());
        assertUploaded(first, uploaded.get(0));
        assertUploaded(second, uploaded.get(1));

        WorkoutRecord third = save(now - 86400000L, 30);
        // The stored last-update time now equals the second record's end, so only the third
        // record, which ends later, should be sent.
        uploaded = sync(third);
        assertEquals(1, uploaded.size());
        assertUploaded(third, uploaded.get(0));
    }
}
