/*
 * Tests AppUtil's day-progress store, whose keys have the form "level-day", and its saved workout
 * records. The AppConfig singleton is cleared around each test and StatsReporter is closed after
 * it. The tests check that progress only rises, that finishing a workout marks the saved level and
 * day as done, that a first-plan level is completed only when all thirty of its days reach 100,
 * and that a reset clears that level alone. They also check the shipped plan's day layout and the
 * duration and exercise count of a saved record.
 */
package com.cylalor.thirtydaylib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppConfig.instance = null;
    }

    @After
    public void tearDown() {
        StatsReporter.close();
        AppConfig.instance = null;
    }

    @Test
    public void dayProgressKeepsItsHighestValuePerLevelAndDay() {
        AppUtil.saveDayProgress(context, 1, 3, 40);
        // A lower value of 20 after 40 is ignored, so "1-3" keeps 40. Level 2 with the same day
        // gets its own key, "2-3".
        AppUtil.saveDayProgress(context, 1, 3, 20);
        AppUtil.saveDayProgress(context, 2, 3, 60);
        assertEquals(40, AppUtil.getDayProgressMap(context).get("1-3").progress);
        assertEquals(60, AppUtil.getDayProgressMap(context).get("2-3").progress);
        assertEquals(2, AppUtil.getDayProgressMap(context).get("2-3").level);
    }

    @Test
    public void finishingADayCompletesItAndMakesItTheCurrentDay() {
        AppUtil.setLevelPos(context, 2);
        Prefs.putInt(context, "tag_day_pos", 5);
        // With no day finished yet, the current day is -1.
        assertEquals(-1, AppUtil.getCurrentDay(context));
        // Finishing uses the level 2 and day 5 set above, so key "2-5" becomes 100 and 5 becomes
        // the current day, while "0-5" stays absent.
        AppUtil.markWorkoutFinished(context);
        assertEquals(100, AppUtil.getDayProgressMap(context).get("2-5").progress);
        assertEquals(5, AppUtil.getCurrentDay(context));
        assertNull(AppUtil.getDayProgressMap(context).get("0-5"));
    }

    @Test
    public void aLevelIsFinishedOnlyWhenAllItsDaysAreDoneAndResetClearsOnlyIt() {
        AppConfig config = AppConfig.getInstance(context);
        config.reloadPlans();
        // Days 0 to 28 of level 0 make 29 of its 30 days, so level 0 is not yet completed. Level
        // 1's day 0 must not count toward level 0.
        for (int day = 0; day < 29; day++) {
            AppUtil.saveDayProgress(context, 0, day, 100);
        }
        AppUtil.saveDayProgress(context, 1, 0, 100);
        config.refresh();
        assertFalse(config.plans.get(0).levels.get(0).completed);
        // Day 29, the thirtieth day, completes level 0 once refresh recomputes the flags; level 1
        // is still open.
        AppUtil.saveDayProgress(context, 0, 29, 100);
        config.refresh();
        assertTrue(config.plans.get(0).levels.get(0).completed);
        assertFalse(config.plans.get(0).levels.get(1).completed);

        AppUtil.setLevelPos(context, 0);
        // resetLevel clears the level chosen with setLevelPos, 0 here. After reloadLevels, level 0
        // is open again while level 1's day 0 keeps 100.
        AppUtil.resetLevel(context);
        config.reloadLevels();
        assertFalse(config.plans.get(0).levels.get(0).completed);
        assertNull(AppUtil.getDayProgressMap(context).get("0-0"));
        assertEquals(100, AppUtil.getDayProgressMap(context).get("1-0").progress);
    }

    @Test
    public void theShippedPlanHasThirtyDaysWithRestDays() {
        AppConfig config = AppConfig.getInstance(context);
        // Every level id of the first plan has thirty days, with day index 3 an empty rest day and
        // day 0 holding exercises.
        for (String levelId : config.levelIds[0]) {
            assertEquals(30, config.getDayWorkouts(levelId).size());
            assertTrue(config.getDayWorkouts(levelId).get(3).actions.isEmpty());
            assertFalse(config.getDayWorkouts(levelId).get(0).actions.isEmpty());
        }
    }

    @Test
    public void aFinishedWorkoutIsSavedWithItsDaysExercises() {
        // The record's count must equal beginner1 day 0's action count, and its end time must be
        // its start time plus the 300000 duration.
        AppUtil.saveWorkoutRecord(context, 0, 0, 0, 300000L);
        WorkoutRecord record = StatsReporter.getLatestRecord(context);
        assertEquals(300000L, record.getDuration());
        assertEquals(AppConfig.getInstance(context).getDayWorkouts("beginner1").get(0).actions.size(), record.getCount());
        assertTrue(record.getWorkoutType() > 0);
        assertEquals(record.getStartTime() + 300000L, record.getEndTime());
    }
}
