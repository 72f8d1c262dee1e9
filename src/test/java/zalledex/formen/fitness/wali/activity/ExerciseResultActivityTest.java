/*
 * Tests the screen shown after a workout. setUp rebuilds AppConfig, saves one finished record for
 * day 1, opens the activity with that day's actions and drains the main looper. Two helpers find
 * the header fragment and the GoogleFitResultFragment by tag. The tests cover the header totals,
 * storage of weight, height and height unit, the BMI shown, and the next button. tearDown closes
 * StatsReporter after each test.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.activity.LWDoActionActivity;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.data.WeightData;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.result.GoogleFitResultFragment;
import zalledex.formen.fitness.wali.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ExerciseResultActivityTest {
    private Application app;
    private ExerciseResultActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.instance = null;
        // The player saves the finished day 1 (2:05 long) this way.
        AppUtil.saveWorkoutRecord(app, 0, 0, 0, 125000);
        Intent intent = new Intent(app, ExerciseResultActivity.class)
                .putExtra(LWDoActionActivity.EXTRA_LIST, AppConfig.getInstance(app).getDayWorkouts("beginner1").get(0).actions);
        activity = Robolectric.buildActivity(ExerciseResultActivity.class, intent).setup().get();
        // Drains the main looper so that work the fragments posted during setup is done before any
        // test reads their views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // StatsReporter.close is static and runs once each test ends.
        StatsReporter.close();
    }

    private String text(int id) {
        // Throws NullPointerException if the header fragment was never added or has no view yet.
        return ((TextView) activity.getSupportFragmentManager().findFragmentByTag("BaseResultHeaderFragment")
                .getView().findViewById(id)).getText().toString();
    }

    private GoogleFitResultFragment input() {
        return (GoogleFitResultFragment) activity.getSupportFragmentManager().findFragmentByTag("GoogleFitResultFragment");
    }

    @Test
    public void headerShowsTheFinishedWorkout() {
        WorkoutRecord record = StatsReporter.getLatestRecord(app);
        assertTrue(record.getCount() > 0);
        assertEquals("" + record.getCount(), text(R.id.tv_workouts));
        // The record's 125000 ms is 125 s, that is 2 min 5 s, shown zero-padded as "02:05".
        assertEquals("02:05", text(R.id.tv_duration));
        // Calories are shown as a whole number, so the expected text uses Math.round of the
        // record's value.
        assertEquals("" + Math.round(record.getCalories(app)), text(R.id.tv_cal));
    }

    @Test
    public void enteredWeightAndHeightAreStoredAndGiveTheBmi() {
        // What the weight/height dialog reports: pounds and centimetres.
        input().onWeightHeightChanged(165, 180);
        // The weight is stored as entered, in pounds.
        assertEquals(165, WeightData.getLatestWeight(app), 0.001);
        assertEquals(180, AppPrefs.getLastInputHeight(app), 0.001);
        // 165 lb × 0.45359237 = 74.84 kg, and 74.84 / 1.80² = 74.84 / 3.24 = 23.10.
        assertTrue(((TextView) input().getView().findViewById(R.id.tv_bmi_value)).getText().toString().startsWith("23.10"));
        // A height alone keeps the stored weight in the record.
        input().onWeightHeightChanged(0, 175);
        // A weight of 0 leaves the stored 165 lb unchanged.
        assertEquals(165, WeightData.getLatestWeight(app), 0.001);
    }

    @Test
    public void heightUnitChoiceIsStoredAsTheHeightUnit() {
        // The chosen index is stored as the height unit unchanged; 0 stays 0.
        input().onHeightUnitChanged(0);
        assertEquals(0, AppPrefs.getHeightUnit(app));
    }

    @Test
    public void nextOpensTheHistory() {
        View next = input().getView().findViewById(R.id.btn_next);
        // The next button starts the history screen and also finishes the result activity.
        next.performClick();
        assertEquals(LWHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
