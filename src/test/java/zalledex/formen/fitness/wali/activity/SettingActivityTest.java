/*
 * Exercises the settings screen row by row. Each row is found by its string resource id, and each
 * launch is read back from the Robolectric shadow, which hands out the most recent launch first.
 * The tests cover where each row navigates, the TTS sample, the feedback mail, a language change
 * that restarts the process, a debug dialog behind ten taps on the last row, a full reset, and
 * view recycling in SettingListAdapter. tearDown shuts down TTS, closes StatsReporter and
 * reapplies the locale captured with the test instance, because all three are process-wide and
 * would carry into the next test.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.cylalor.thirtydaylib.activity.LWDoActionActivity;
import com.cylalor.thirtydaylib.ads.LocaleUtils;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.data.AppState;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.model.WorkoutRecord;
import com.zj.lib.tts.TtsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.adapter.SettingListAdapter;
import zalledex.formen.fitness.wali.model.Settings;
import zalledex.formen.fitness.wali.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test can change the locale, so tearDown
     * can restore it.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void tearDown() {
        TtsManager.getInstance().shutdown(context);
        StatsReporter.close();
        LocaleUtils.applyLocale(context, defaultLocale);
    }

    /**
     * Starts the screen with an explicit intent and takes it through setup to the resumed state.
     */
    private SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(context, SettingActivity.class)).setup().get();
    }

    /**
     * Returns the list position whose Settings item has this string resource id. Other item types
     * are skipped, and a missing row fails with its title.
     */
    private int indexOf(SettingActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.setting_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Settings && ((Settings) item).getPosition() == row) {
                return i;
            }
        }
        throw new AssertionError("no row " + activity.getString(row));
    }

    private void clickRow(SettingActivity activity, int row) {
        int i = indexOf(activity, row);
        ((ListView) activity.findViewById(R.id.setting_list)).performItemClick(null, i, i);
    }

    /**
     * Each call consumes the launch just made by the click, so calls in a row do not see each
     * other's intents.
     */
    private Intent open(SettingActivity activity, int row) {
        clickRow(activity, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreenOrIntent() {
        SettingActivity activity = start();
        assertEquals(UnitActivity.class.getName(), open(activity, R.string.set_units).getComponent().getClassName());
        assertEquals(FitActivity.class.getName(), open(activity, R.string.setting_fit_health_data).getComponent().getClassName());
        assertEquals(SettingReminder.class.getName(), open(activity, R.string.remind_tip).getComponent().getClassName());
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, open(activity, R.string.tts_data).getAction());
        assertEquals("com.android.settings.TTS_SETTINGS", open(activity, R.string.device_tts_setting).getAction());
        assertTrue(open(activity, R.string.download_tts).getDataString().startsWith("market://"));
        assertEquals("https://play.google.com/store/apps/details?id=zalledex.formen.fitness.wali",
                open(activity, R.string.rate_us).getDataString());
        Intent share = open(activity, R.string.share_with_friend);
        // The share row launches a wrapper intent whose EXTRA_INTENT holds the ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The sound option opens a dialog rather than an activity, so the check reads the latest
        // shown dialog.
        clickRow(activity, R.string.td_sound_option);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PrivacyPolicyActivity.class.getName(), open(activity, R.string.privacy_policy).getComponent().getClassName());
        // The privacy policy row also finishes the settings screen; back on the policy screen
        // starts the settings screen again.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testVoiceSpeaksTheSample() {
        // Shuts down TTS before the screen starts, so the screen creates a new TextToSpeech and
        // getLastTextToSpeechInstance returns that instance.
        TtsManager.getInstance().shutdown(context);
        SettingActivity activity = start();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Calls the init listener by hand with SUCCESS so the engine counts as ready before the
        // test row is clicked.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        clickRow(activity, R.string.tts_test);
        assertEquals(AppState.getInstance().sampleText, tts.getLastSpokenText());
        // Rules out a pass in which both the sample text and the spoken text are empty.
        assertTrue(tts.getLastSpokenText().length() > 0);
    }

    @Test
    public void feedbackSendsAMail() {
        Intent mail = open(start(), R.string.feedback);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // The mail must name exactly one recipient address.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    }

    @Test
    public void languageChoiceIsStoredAndTheAppRestartsInIt() {
        SettingActivity activity = start();
        clickRow(activity, R.string.language_txt);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Saved so the finally block can put the old manager back.
        SecurityManager previous = System.getSecurityManager();
        // The restart ends the process with System.exit: stop it there.
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, so only the exit is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            // The SecurityException unwinds out of performItemClick, and the catch block treats
            // that as proof that the restart reached System.exit.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            // Picks language index 1. The test expects 1 under "langage_index" and the "de"
            // locale.
            dialog.getListView().performItemClick(null, 1, 1);
            fail("the app did not restart");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so that later tests and the test runner can exit normally.
            System.setSecurityManager(previous);
        }
        assertEquals(LWIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Prefs.getInt(context, "langage_index", -1));
        assertEquals("de", context.getResources().getConfiguration().locale.getLanguage());
        // A new instance must read the stored choice and build its rows with German resources:
        // detail "Deutsch" and title "Sprache".
        SettingActivity restarted = start();
        ListView list = (ListView) restarted.findViewById(R.id.setting_list);
        Settings language = (Settings) list.getAdapter().getItem(indexOf(restarted, R.string.language_txt));
        assertEquals("Deutsch", language.getDetail());
        assertEquals("Sprache", language.getTitle());
    }

    @Test
    public void tenQuickTapsOnTheVersionOpenTheDebugDialog() {
        SettingActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.setting_list);
        // The last adapter position is the version row. getView builds it detached, with no view
        // to reuse.
        View version = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // Ten clicks with no simulated time between them.
        for (int i = 0; i < 10; i++) {
            version.performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ly_ad_switch).performClick();
        assertEquals(DebugAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.ly_do_exercise).performClick();
        Intent workout = shadowOf(activity).getNextStartedActivity();
        assertEquals(LWDoActionActivity.class.getName(), workout.getComponent().getClassName());
        // The exercise entry must start LWDoActionActivity with a non-empty list extra.
        assertFalse(((ArrayList<?>) workout.getSerializableExtra(LWDoActionActivity.EXTRA_LIST)).isEmpty());
    }

    @Test
    public void resetClearsProgressRecordsAndSettingsSoTheNextStartAsksForTheLevel() {
        // Seeds state for the reset to clear: the level select flag, weight unit 1 and one workout
        // record.
        AppPrefs.putBoolean(context, "has_show_level_select", true);
        AppPrefs.setWeightUnit(context, 1);
        StatsReporter.saveRecord(context, new WorkoutRecord(1000L, 1000L, 60000L, 0, 1, 2, 6, 90, ""));
        SettingActivity activity = start();
        clickRow(activity, R.string.reset_app);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work that the positive button posted to the main looper before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // StartActivity.createNextIntent opens the level choice while this is false.
        assertFalse(AppPrefs.getBoolean(context, "has_show_level_select", false));
        assertEquals(0, AppPrefs.getWeightUnit(context));
        assertEquals(0, StatsReporter.getTotalWorkouts(context));
    }

    @Test
    public void aPlainRowBoundOverASwitchRowHidesTheSwitch() {
        // A switch row (type 2, enabled) and a plain row (type 1) share one adapter, so the view
        // of the first can be reused for the second.
        Settings switchRow = new Settings();
        switchRow.setType(2);
        switchRow.setEnabled(true);
        Settings plainRow = new Settings();
        plainRow.setType(1);
        SettingListAdapter adapter = new SettingListAdapter(start(), new ArrayList<>(Arrays.asList(switchRow, plainRow)));
        View row = adapter.getView(0, null, null);
        // Passes the first row's view back as the view to reuse, so binding the plain row must
        // hide the switch layout that the switch row showed.
        adapter.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.item_button_layout).getVisibility());
    }
}
