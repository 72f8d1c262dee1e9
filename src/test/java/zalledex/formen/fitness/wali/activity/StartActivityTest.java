/*
 * Launches the splash screen as the launcher does, advances the main looper by five seconds of
 * simulated time, and inspects the activities the splash started. launchAndFollow skips launches
 * of EmptyActivityForBannerAd and returns the first other screen. The tests cover the first
 * launch, which shows a level list of three rows, and a later launch after the splash ad interval,
 * which shows the interstitial over home. They also cover a launch after LevelSelectActivity was
 * built, which goes home, and back during the splash, which leads only to banner launches.
 * Process-wide state that a test depends on, such as AppState.isNewUser and the last splash ad
 * time, is set by that test.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.thirtydaylib.activity.EmptyActivityForBannerAd;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.data.AppState;
import com.obrobex.baseadlib.utils.AdPrefs;
import com.zj.lib.tts.TtsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.ads.interstitial.InterstitialAdActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void tearDown() {
        TtsManager.getInstance().shutdown(RuntimeEnvironment.getApplication());
    }

    /** Launches the splash as the launcher does and returns the screen it opens after its wait. */
    static Intent launchAndFollow() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // idleFor runs each task posted with a delay of up to five seconds of simulated time, so
        // the delayed navigation of the splash fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next;
        // Launches come out most recent first. Intents without a component and banner ad launches
        // are passed over.
        while ((next = shadowOf(start).getNextStartedActivity()) != null) {
            if (next.getComponent() != null
                    && !next.getComponent().getClassName().equals(EmptyActivityForBannerAd.class.getName())) {
                return next;
            }
        }
        // Null when the splash started nothing but banner activities.
        return null;
    }

    @Test
    public void firstLaunchShowsTheLevelList() {
        Intent next = launchAndFollow();
        assertEquals(LevelSelectActivity.class.getName(), next.getComponent().getClassName());

        LevelSelectActivity select = Robolectric.buildActivity(LevelSelectActivity.class, next).setup().get();
        ListView list = select.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        // Position 2, the third and last of the three levels, must be titled "Advanced".
        TextView title = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title);
        assertEquals("Advanced", title.getText().toString());
    }

    @Test
    public void laterLaunchShowsThePlaceholderInterstitialWhenItsIntervalAllowsAndGoesHome() {
        // Building the level select screen first makes the splash treat this as a later launch;
        // nextLaunchGoesStraightHome shows the same step leading home.
        Robolectric.buildActivity(LevelSelectActivity.class).setup();
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "has_do_exercise", true);
        AppState.getInstance().isNewUser = false; // process state an earlier test may have set
        // Six minutes ago is past the five-minute default interval noted in SplashAdManagerTest,
        // so the interstitial is allowed.
        AdPrefs.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("last_splash_ad_show_time", System.currentTimeMillis() - 6 * 60 * 1000L).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<String> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(start).getNextStartedActivity()) != null) {
            // Every launch here is expected to name a component, so the class names are collected
            // in the order they come out.
            started.add(next.getComponent().getClassName());
        }
        // Most recent first: the splash opens home, then shows the interstitial over it.
        assertEquals(Arrays.asList(InterstitialAdActivity.class.getName(), LWIndexActivity.class.getName(),
                EmptyActivityForBannerAd.class.getName()), started);
    }

    @Test
    public void nextLaunchGoesStraightHome() {
        Robolectric.buildActivity(LevelSelectActivity.class).setup();
        assertEquals(LWIndexActivity.class.getName(), launchAndFollow().getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        // Back is pressed and the lifecycle is torn down before time advances, so any delayed
        // navigation would come due only after destroy.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next;
        while ((next = shadowOf(controller.get()).getNextStartedActivity()) != null) {
            // Banner ad launches are the only ones allowed; any other screen fails the test.
            assertEquals(EmptyActivityForBannerAd.class.getName(), next.getComponent().getClassName());
        }
    }
}
