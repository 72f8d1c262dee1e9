/*
 * Checks WeightData's one-record-per-day storage. A later save on the same day replaces the
 * earlier one, range queries include both ends, and the latest weight is picked by date, not by
 * save order. setUp clears the static weights list so no test sees another test's records.
 */
package com.cylalor.thirtydaylib.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylalor.thirtydaylib.model.WeightRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeightDataTest {
    private static final long DAY = 86400000L;
    /**
     * A fixed timestamp. The tests move it by one hour to stay on the same day, or by whole days
     * to move to another day.
     */
    private static final long NOON = 1710158400000L;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        WeightData.weights.clear();
    }

    @Test
    public void aSecondWeightOnTheSameDayReplacesTheFirstAndKeepsTheHeight() {
        WeightData.saveWeightHeight(context, NOON, 80, 180);
        // saveWeight passes no height, yet the replacing record still has the 180 from the first
        // save.
        WeightData.saveWeight(context, NOON + 3600000, 79);
        List<WeightRecord> weights = WeightData.getWeights(context);
        assertEquals(1, weights.size());
        assertEquals(79, weights.get(0).weight, 0.001);
        assertEquals(180, weights.get(0).height, 0.001);
    }

    @Test
    public void weightsBetweenAreInclusiveAndTheLatestIsTheNewestDate() {
        WeightData.saveWeightHeight(context, NOON + 2 * DAY, 78, 180);
        WeightData.saveWeightHeight(context, NOON, 80, 180);
        WeightData.saveWeightHeight(context, NOON + DAY, 79, 180);
        assertEquals(2, WeightData.getWeightsBetween(context, NOON, NOON + DAY).size());
        // Results come back oldest first, even though the records were saved out of order.
        assertEquals(NOON, WeightData.getWeightsBetween(context, NOON, NOON + DAY).get(0).date);
        // The 78 record was saved first but has the newest date, so it is the latest.
        assertEquals(78, WeightData.getLatestWeight(context), 0.001);
    }
}
