/*
 * Tests CalorieEstimator with and without a saved profile, clearing the cached weights before each
 * test. Without a profile, the estimate uses defaults, scales with the time and is zero when the
 * last argument is 0. With a weight of 70 and a stored birth date, it equals calcCaloriesBurned on
 * those values and exceeds the default estimate.
 */
package com.cylalor.thirtydaylib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cylalor.thirtydaylib.data.WeightData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalorieEstimatorTest {
    private static final long BIRTH_1990 = 631152000000L;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // WeightData.weights is static, so it is cleared to drop any weights saved by another
        // test.
        WeightData.weights.clear();
    }

    @Test
    public void withoutAProfileTheDefaultsAreUsedAndAShortSessionScalesDown() {
        // 120000 given to the duration form must match 120 given to the int form, a factor of 1000
        // between the two.
        double full = CalorieEstimator.estimateCaloriesForDuration(context, 120000, 40);
        assertEquals(CalorieEstimator.estimateCaloriesInt(context, 120, 40), full, 0.001);
        assertTrue(full > 0);
        // Halving the time to 60 halves the result, within 1 to allow for integer rounding.
        assertEquals(full / 2, CalorieEstimator.estimateCaloriesInt(context, 60, 40), 1);
        assertEquals(0, CalorieEstimator.estimateCaloriesInt(context, 120, 0));
    }

    @Test
    public void withAProfileTheUsersWeightIsUsed() {
        WeightData.saveWeightHeight(context, System.currentTimeMillis(), 70, 175);
        Prefs.putLong(context, "user_birth_date", BIRTH_1990);
        double cal = CalorieEstimator.estimateCaloriesForDuration(context, 120000, 40);
        assertEquals(CalorieEstimator.calcCaloriesBurned(context, 120, 70, BIRTH_1990, 40), cal, 0.001);
        assertTrue(cal > CalorieEstimator.estimateCaloriesInt(context, 120, 40));
    }
}
