/*
 * Checks that the shared NativeAdManager singleton puts a PlaceholderAdView into a pause-screen
 * container. The test follows the pause screen's order of calls: show first, then register a
 * listener that shows again, then start the load.
 */
package com.cylalor.thirtydaylib.advert;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obrobex.baseadlib.ads.PlaceholderAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    @Test
    public void pauseScreenNativePlaceholderShowsWhenLoaded() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout pauseAdLayout = new FrameLayout(activity);
        // As the pause screen does: show what is cached, and show again when the ad arrives.
        NativeAdManager.getInstance().showNativeAd(activity, pauseAdLayout);
        NativeAdManager.getInstance().setAdListener(new NativeAdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                NativeAdManager.getInstance().showNativeAd(activity, pauseAdLayout);
            }
        });
        NativeAdManager.getInstance().loadNativeAd(activity);

        // No looper idling is done between the load and this check. The placeholder must already
        // be child 0 when loadNativeAd returns.
        assertTrue(pauseAdLayout.getChildAt(0) instanceof PlaceholderAdView);
    }
}
