/*
 * Takes SplashAdManager through one splash with the last ad shown six minutes earlier. It must
 * report a 3500 ms stop time, load, be ready, and show by starting InterstitialAdActivity, whose
 * content holds a PlaceholderAdView. Right after the show, a second show and a load by a new
 * manager must both be refused.
 */
package zalledex.formen.fitness.wali.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.obrobex.baseadlib.ads.PlaceholderAdView;
import com.obrobex.baseadlib.utils.AdPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalledex.formen.fitness.wali.ads.interstitial.InterstitialAdActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {

    @Test
    public void secondLaunchShowsPlaceholderInterstitialOncePerInterval() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        // The first launch showed the ad six minutes ago; the default interval is five minutes.
        AdPrefs.getPreferences(splash).edit()
                .putLong("last_splash_ad_show_time", System.currentTimeMillis() - 6 * 60 * 1000L).commit();
        SplashAdManager manager = new SplashAdManager();
        // The splash waits 3500 ms for the ad.
        assertEquals(3500, manager.getStopTime(splash));

        assertTrue(manager.loadInterstitial(splash));
        assertTrue(manager.isReady(splash));
        assertTrue(manager.showIfReady(splash));

        Intent shown = shadowOf(splash).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        ViewGroup root = (ViewGroup) ad.findViewById(android.R.id.content);
        // Looks below the content view at its first child, and at that child's first child, for
        // the placeholder.
        assertTrue(((ViewGroup) root.getChildAt(0)).getChildAt(0) instanceof PlaceholderAdView);

        // Inside the interval neither this launch nor the next one shows or loads another.
        assertFalse(manager.showIfReady(splash));
        // A fresh instance has none of the first manager's fields, so the refusal must come from
        // state stored outside the manager object.
        assertFalse(new SplashAdManager().loadInterstitial(splash));
    }
}
