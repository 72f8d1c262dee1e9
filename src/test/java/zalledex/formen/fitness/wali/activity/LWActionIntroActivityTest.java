/*
 * Tests the day intro screen. open() saves the day position under "tag_day_pos" and passes the day
 * name and actions as intent extras. It then builds the activity and drains the main looper. The
 * first test covers the exercise list and the start button on day 0, and the others cover
 * finishing the rest day at position 3, with and without day 2 already done. setUp rebuilds
 * AppConfig and grants storage permission, and tearDown closes StatsReporter.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.activity.LWDoActionActivity;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.model.DayWorkout;
import com.cylalor.thirtydaylib.views.ExerciseInfoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;

@RunWith(RobolectricTestRunner.class)
public class LWActionIntroActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        StatsReporter.close();
    }

    private LWActionIntroActivity open(int dayPos) {
        DayWorkout day = AppConfig.getInstance(app).getDayWorkouts("beginner1").get(dayPos);
        // The position is not among the intent extras, so it is written to Prefs before the
        // activity is built.
        Prefs.putInt(app, "tag_day_pos", dayPos);
        Intent intent = new Intent(app, LWActionIntroActivity.class)
                .putExtra(LWActionIntroActivity.EXTRA_NAME, day.day)
                .putExtra(LWActionIntroActivity.EXTRA_LIST, day.actions);
        LWActionIntroActivity activity = Robolectric.buildActivity(LWActionIntroActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void dayIntroListsItsExercisesAndStartOpensThePlayer() {
        LWActionIntroActivity activity = open(0);
        assertEquals("Day 1", activity.getSupportActionBar().getTitle());
        assertEquals("6", ((TextView) activity.findViewById(R.id.tv_workouts)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
        // Six exercises give seven adapter items; the last, at index 6, has view type -100, an
        // extra row after the exercises.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(-100, list.getAdapter().getItemViewType(6));
        // Reads the first row the RecyclerView has laid out during setup.
        assertEquals("Jumping Jacks", ((TextView) list.getChildAt(0).findViewById(R.id.tv_action_name)).getText().toString());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking a row opens ExerciseInfoDialog under the tag "DialogExerciseInfo", which the
        // looper idle above lets commit.
        ExerciseInfoDialog info = (ExerciseInfoDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogExerciseInfo");
        assertEquals("Jumping Jacks", ((TextView) info.getView().findViewById(R.id.tv_action_name)).getText().toString());

        activity.findViewById(R.id.btn_start).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(LWDoActionActivity.class.getName(), player.getComponent().getClassName());
        // Start hands all six actions of the day to the player in the EXTRA_LIST extra.
        assertEquals(6, ((ArrayList<?>) player.getSerializableExtra(LWDoActionActivity.EXTRA_LIST)).size());
    }

    @Test
    public void restDayIsFinishedFromItsIntro() {
        LWActionIntroActivity activity = open(3);
        // Day position 3 is a rest day, so its button reads the finished text instead of a start
        // label.
        assertEquals(app.getString(R.string.td_finished), ((TextView) activity.findViewById(R.id.text_start)).getText().toString());
        activity.findViewById(R.id.btn_start).performClick();
        // Start records progress 100 under key "0-3", adds one workout record, returns to home and
        // finishes the intro.
        assertEquals(100, AppUtil.getDayProgressMap(app).get("0-3").progress);
        assertEquals(1, StatsReporter.getWorkoutRecords(app, true).size());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(LWIndexActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restDayFinishedOnOpeningIsNotFinishedAgainByStart() {
        // With day 2 already at 100, opening the rest day finishes it; pressing start afterwards
        // must not add a second record.
        AppUtil.saveDayProgress(app, 0, 2, 100);
        LWActionIntroActivity activity = open(3);
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(1, StatsReporter.getWorkoutRecords(app, true).size());
        assertEquals(LWIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
