/*
 * Loads an ad through the AdManager singleton on a bare Activity, then checks that showAd reports
 * success and puts exactly one PlaceholderAdView into the container it was given.
 */
package zalledex.formen.fitness.wali.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obrobex.baseadlib.ads.PlaceholderAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void reportBannerPlaceholderAppearsInGivenContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // loadAd runs before showAd, which must then find an ad to show.
        AdManager.getInstance().loadAd(activity);

        assertTrue(AdManager.getInstance().showAd(activity, container));
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof PlaceholderAdView);
        // AdManager is one instance shared by every test in the process, so it is told to destroy
        // this activity's ad.
        AdManager.getInstance().destroy(activity);
    }
}
