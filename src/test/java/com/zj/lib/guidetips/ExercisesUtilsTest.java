/*
 * Checks that ExercisesUtils loads the exercise tips shipped with the library: twelve entries,
 * where the entry looked up by 4 is Lunges and alternates sides.
 */
package com.zj.lib.guidetips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExercisesUtilsTest {
    @Test
    public void givesTheShippedExercisesById() {
        ExercisesUtils utils = ExercisesUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(12, utils.exerciseTips.size());
        ExerciseTips lunges = utils.exerciseTips.get(4);
        assertEquals("Lunges", lunges.name);
        assertTrue(lunges.alternation);
    }
}
