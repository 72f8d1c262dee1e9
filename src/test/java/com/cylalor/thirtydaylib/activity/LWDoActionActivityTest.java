/*
 * Runs the workout player LWDoActionActivity end to end under Robolectric with the first day of
 * the beginner1 plan. setUp resets AppConfig and the TTS manager and sends the result screen to a
 * plain Activity. It then caches the frame image URIs, launches the player with that day's
 * actions, and completes TTS initialisation by hand so speech is recorded. The tests walk the
 * ready, exercise and rest screens through their buttons, then cover the pause round trip to the
 * info screen, back handling for fullscreen video, timer shutdown, and the reminder and background
 * notification paths.
 */
package com.cylalor.thirtydaylib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.data.ImageUriCache;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.exercise.DoActionFragment;
import com.cylalor.thirtydaylib.exercise.ReadyFragment;
import com.cylalor.thirtydaylib.exercise.RestFragment;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.model.WorkoutRecord;
import com.zj.lib.guidetips.ExercisesUtils;
import com.zj.lib.tts.TtsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LWDoActionActivityTest {
    private Application app;
    private ArrayList<Action> day1;
    private ActivityController<LWDoActionActivity> controller;
    private LWDoActionActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resetting the AppConfig singleton and shutting down the shared TtsManager keeps state
        // from an earlier test out of this one.
        AppConfig.instance = null;
        TtsManager.getInstance().shutdown(app);
        // A plain Activity as the result class lets the end-of-day test check which screen is
        // launched without running the real result screen.
        AppConfig.getInstance(app).resultActivityClass = Activity.class;
        // Day position 0 is what the later checks rely on: the progress key "0-0" and a workout
        // record for day 0.
        Prefs.putInt(app, "tag_day_pos", 0);
        // The frame image URIs are cached before launch, because the first test expects the
        // exercise image view to hold a drawable.
        ImageUriCache.cacheAllImageUris(app);
        day1 = AppConfig.getInstance(app).getDayWorkouts("beginner1").get(0).actions;
        Intent intent = new Intent(app, LWDoActionActivity.class).putExtra(LWDoActionActivity.EXTRA_LIST, day1);
        controller = Robolectric.buildActivity(LWDoActionActivity.class, intent).setup();
        activity = controller.get();
        idle();
        // Robolectric's shadow TextToSpeech does not call its init listener by itself. Reporting
        // success here lets the player speak, so spoken() has text to check.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @After
    public void tearDown() {
        // StatsReporter is closed after every test, as AppUtilTest also does, so each test starts
        // it again.
        StatsReporter.close();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        // The fragment in td_fragment_container shows which screen the player is on: ready,
        // exercise or rest.
        return activity.getSupportFragmentManager().findFragmentById(R.id.td_fragment_container);
    }

    private void click(int id) {
        // Idling after each click lets any fragment swap or activity start that the click posted
        // happen before the next assertion.
        activity.findViewById(id).performClick();
        idle();
    }

    private List<String> spoken() {
        // This reads the latest TextToSpeech instance, which is the one setUp initialised.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void dayRunsFromReadyThroughEachExerciseAndRestToTheResult() {
        assertTrue(screen() instanceof ReadyFragment);
        // Skip on the ready screen goes straight to the first exercise.
        click(R.id.btn_skip);
        for (int i = 0; i < day1.size(); i++) {
            assertTrue(screen() instanceof DoActionFragment);
            String name = ExercisesUtils.getInstance(app).exerciseTips.get(day1.get(i).actionId).name;
            assertTrue(((TextView) activity.findViewById(R.id.tv_info)).getText().toString().startsWith(name));
            // Each exercise adds one "do the exercise" prompt, so while exercise i (counting from
            // 0) shows, the prompt has been spoken i + 1 times.
            assertEquals(i + 1, Collections.frequency(spoken(), "do the exercise"));
            // The name is expected three items after the last prompt when the unit is "s" and two
            // items after otherwise. For example, with unit "s" and the prompt at index 10, the
            // name is at index 13. It is compared in lower case.
            assertEquals(name.toLowerCase(), spoken().get(spoken().lastIndexOf("do the exercise") + (day1.get(i).unit.equals("s") ? 3 : 2)));
            assertNotNull(((ImageView) activity.findViewById(R.id.iv_exercise)).getDrawable());
            click(R.id.btn_next);
            // The last exercise has no rest after it; next there leads straight to the result
            // screen.
            if (i < day1.size() - 1) {
                assertTrue(screen() instanceof RestFragment);
                click(R.id.btn_skip);
            }
        }
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), result.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Finishing every exercise stores level 0, day 0 at 100 and writes exactly one workout
        // record, for day 0.
        assertEquals(100, AppUtil.getDayProgressMap(app).get("0-0").progress);
        List<WorkoutRecord> records = StatsReporter.getWorkoutRecords(app, true);
        assertEquals(1, records.size());
        assertEquals(0, records.get(0).getDay());
    }

    @Test
    public void pauseOpensTheInfoScreenAndTheExerciseGoesOnAfterIt() {
        click(R.id.btn_skip);
        click(R.id.btn_pause);
        // The pause click both sets the phase checked here and starts the info screen for a result
        // with request code 100.
        assertEquals(3, activity.state.phase);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExerciseInfoActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(100, opened.requestCode);
        // Robolectric only records the started intent and does not background the player, so the
        // player is paused and stopped by hand.
        controller.pause().stop();

        // The info screen is built separately from the recorded intent, since Robolectric never
        // launched it.
        ExerciseInfoActivity info = Robolectric.buildActivity(ExerciseInfoActivity.class, opened.intent).setup().get();
        String name = ExercisesUtils.getInstance(app).exerciseTips.get(day1.get(0).actionId).name;
        assertTrue(((TextView) info.findViewById(R.id.tv_action_pause)).getText().toString().startsWith(name));
        info.findViewById(R.id.td_btn_back_pause).performClick();
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        // The result is delivered before start and resume, in the same order Android uses on
        // return, so the player has RESULT_OK before it resumes.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null);
        controller.start().resume();
        idle();
        // One progress segment per exercise after the return shows the bar was rebuilt for the day
        // without duplicated segments.
        assertEquals(day1.size(), ((LinearLayout) activity.findViewById(R.id.td_progress_bg_layout)).getChildCount());
        assertEquals(2, activity.state.phase);
        assertTrue(screen() instanceof DoActionFragment);
    }

    @Test
    public void backWhileTheInfoVideoIsFullscreenOnlyLeavesFullscreen() {
        click(R.id.btn_skip);
        click(R.id.btn_pause);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        ExerciseInfoActivity info = Robolectric.buildActivity(ExerciseInfoActivity.class, opened).setup().get();
        VideoDetailActivityTest.playFullscreen(info);
        VideoDetailActivityTest.pressBack(info);
        // The first back only leaves fullscreen; the second closes the info screen with RESULT_OK.
        assertFalse(info.isFinishing());
        VideoDetailActivityTest.pressBack(info);
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    /**
     * java.util.Timer names its threads "Timer-" followed by a number, so this collects every live
     * Timer thread.
     */
    private Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void leavingDuringAnExerciseEndsItsTimer() throws Exception {
        // Timer threads that were already running are subtracted later, so only threads started by
        // this exercise are checked.
        Set<Thread> before = timerThreads();
        click(R.id.btn_skip);
        Set<Thread> timers = timerThreads();
        timers.removeAll(before);
        // Starting the exercise must create at least one new Timer thread; otherwise the join loop
        // below would pass without checking anything.
        assertFalse(timers.isEmpty());
        activity.onBackPressed();
        controller.pause().stop().destroy();
        for (Thread timer : timers) {
            // join waits up to 5 seconds for each timer to end. A thread still alive after that
            // fails the test.
            timer.join(5000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void leftWorkoutRemindsWithItsDayAndTheBackgroundNotificationLeadsBack() throws Exception {
        app.onCreate(); // the app's reminder and notification listeners, on the fresh AppConfig
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        click(R.id.btn_skip);
        click(R.id.btn_next); // one exercise done, the rest screen shows
        // Backgrounding the player mid-workout posts notification 1, whose tap intent is read
        // next.
        controller.pause().stop();
        Intent tap = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        assertEquals(LWDoActionActivity.class.getName(), tap.getComponent().getClassName());
        controller.start().resume();
        // Resuming the player removes that background notification.
        assertNull(notifications.getNotification(1));
        // The tap reaches the open player, which goes on with its workout.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(tap.getComponent(), 0).launchMode);
        // Because the player is singleTop, the tap arrives as a new intent, and the open workout
        // must not finish.
        controller.newIntent(tap);
        assertFalse(activity.isFinishing());

        // A snooze broadcast while the workout is still open must not post reminder notification
        // 3.
        Intent snooze = new Intent("zalledex.formen.fitness.wali.reminder.exercisesnooze").setPackage(app.getPackageName());
        app.sendBroadcast(snooze);
        idle();
        assertNull(notifications.getNotification(3));

        activity.onBackPressed();
        // Leaving the workout by back and destroy schedules an alarm whose intent carries the
        // snooze action. Broadcasting that intent now must post reminder 3.
        controller.pause().stop().destroy();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(snooze.getAction(), alarm.getAction());
        app.sendBroadcast(alarm);
        idle();
        // Its Start opens the player with that day's exercises.
        View big = notifications.getNotification(3).bigContentView.apply(app, new FrameLayout(app));
        big.findViewById(zalledex.formen.fitness.wali.R.id.ly_start).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        // A list size equal to day1 shows the reminder opened the day set up in setUp.
        assertEquals(day1.size(), ((ArrayList<Action>) start.getSerializableExtra(LWDoActionActivity.EXTRA_LIST)).size());
    }
}
