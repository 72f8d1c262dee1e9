/*
 * Robolectric tests of the home activity: drawer navigation, progress reset, the offer to restart
 * a finished level, language choice, opening a day, defaults for a new user, and resuming after
 * the saved level changes. setUp drops the AppConfig singleton and reloads its plans, so each test
 * starts from fresh plan data. The select helper fires a drawer item and reports which screen it
 * started.
 */
package zalledex.formen.fitness.wali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.activity.ExerciseListActivity;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.data.AppState;
import com.cylalor.thirtydaylib.model.Action;
import com.zj.lib.tts.TtsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import zalledex.formen.fitness.wali.activity.LWActionIntroActivity;
import zalledex.formen.fitness.wali.activity.LWCalendarActivity;
import zalledex.formen.fitness.wali.activity.LevelSelectActivity;
import zalledex.formen.fitness.wali.activity.SettingActivity;
import zalledex.formen.fitness.wali.activity.SettingReminder;
import zalledex.formen.fitness.wali.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class LWIndexActivityTest {
    private Application app;
    private LWIndexActivity home;

    @After
    public void tearDown() {
        // Shuts down the TtsManager instance for the application after every test.
        TtsManager.getInstance().shutdown(app);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Nulling the static instance makes getInstance build a new AppConfig, so plan state from
        // an earlier test does not leak in.
        AppConfig.instance = null;
        AppConfig.getInstance(app).reloadPlans();
    }

    private void open() {
        home = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
    }

    /**
     * Calls the selection handler directly instead of clicking the drawer. Robolectric's
     * getNextStartedActivity removes the intent it returns, so each call sees only what this item
     * started. It returns null when the item starts nothing.
     */
    private String select(int itemId) {
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        home.onNavigationItemSelected(menu.findItem(itemId));
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        open();
        assertEquals(LevelSelectActivity.class.getName(), select(R.id.drawer_action_select_plan));
        assertEquals(SettingReminder.class.getName(), select(R.id.drawer_action_reminder));
        assertEquals(ExerciseListActivity.class.getName(), select(R.id.drawer_action_instructions));
        assertEquals(SettingActivity.class.getName(), select(R.id.drawer_action_settings));
        assertEquals(LWCalendarActivity.class.getName(), select(R.id.drawer_action_calendar));
    }

    @Test
    public void resetClearsTheProgressAndReopensHome() {
        // One saved day at progress 100 makes the progress map non-empty, so the emptiness check
        // after the reset means something.
        AppUtil.saveDayProgress(app, 0, 0, 100);
        open();
        select(R.id.drawer_action_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work that the reset posted to the main looper, including the restart of home,
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppUtil.getDayProgressMap(app).isEmpty());
        assertEquals(LWIndexActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFinishedLevelOffersToStartItAgain() {
        // Marks every day of beginner1 at 100 under the first argument 0, so the whole level
        // counts as finished.
        for (int day = 0; day < AppConfig.getInstance(app).getDayWorkouts("beginner1").size(); day++) {
            AppUtil.saveDayProgress(app, 0, day, 100);
        }
        // refresh runs after the progress is saved and before the activity is built, so the home
        // screen is created from the completed state.
        AppConfig.getInstance(app).refresh();
        open();
        // Advances the main looper clock by one second, so delayed work such as the restart dialog
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppUtil.getDayProgressMap(app).isEmpty());
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewpager);
        // The pager is not laid out in this test, so it is measured and laid out by hand at
        // 1080×600 to create its page views.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // After the restart, every created page shows 0.0% progress.
            assertEquals("0.0%", ((TextView) pager.getChildAt(i).findViewById(R.id.tv_progress)).getText().toString());
        }
    }

    @Test
    public void languageChoiceIsSavedAndReopensHome() {
        open();
        select(R.id.drawer_action_language);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Choosing list item 1 stores index 1 under the "langage_index" key and switches the app
        // locale to German.
        assertEquals(1, Prefs.getInt(app, "langage_index", -1));
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(LWIndexActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingADaySendsItsActionsToTheIntro() {
        open();
        // Position 0 is the first day; the name extra is "1", so positions count from 0 but day
        // names count from 1.
        home.onPositionClick(0);
        Intent intro = shadowOf(home).getNextStartedActivity();
        assertEquals(LWActionIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("1", intro.getStringExtra(LWActionIntroActivity.EXTRA_NAME));
        ArrayList<Action> actions = (ArrayList<Action>) intro.getSerializableExtra(LWActionIntroActivity.EXTRA_LIST);
        assertEquals(AppConfig.getInstance(app).getDayWorkouts("beginner1").get(0).actions.size(), actions.size());
    }

    @Test
    public void aNewUserGetsDefaultUnitsOnHome() {
        // The flag is set before open so the activity's onCreate already sees a new user.
        AppState.getInstance().isNewUser = true;
        open();
        assertTrue(AppPrefs.getBoolean(app, "HAS_CHANGE_DEFAULT_UNIT", false));
    }

    @Test
    public void aSavedLevelOutsideThePlanDoesNotCrashTheResume() {
        // Level position 2 is saved before the activity is built; 3 is saved only after setup and
        // before the pause/resume cycle.
        AppUtil.setLevelPos(app, 2);
        ActivityController<LWIndexActivity> controller = Robolectric.buildActivity(LWIndexActivity.class).setup();
        home = controller.get();
        AppUtil.setLevelPos(app, 3);
        controller.pause().resume();
        // After resume the pager still shows page 2, the level it was created with, not the 3
        // saved before resume.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.main_viewpager)).getCurrentItem());
    }
}
