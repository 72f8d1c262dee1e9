/*
 * Checks ViewUtils.isViewVisible against two same-sized views in one laid-out window: one at its
 * normal place and one moved far down by translation. The activity is made visible and the main
 * looper is idled, so layout has run before either check.
 */
package com.cylalor.thirtydaylib.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void aWhollyShownViewIsVisibleAndOneOffScreenIsNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout root = new FrameLayout(activity);
        View shown = new View(activity);
        View off = new View(activity);
        root.addView(shown, new FrameLayout.LayoutParams(100, 100));
        root.addView(off, new FrameLayout.LayoutParams(100, 100));
        // A translation of 100000 px moves where the view is drawn far past the screen height. Its
        // layout bounds inside root stay the same.
        off.setTranslationY(100000);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ViewUtils.isViewVisible(shown));
        assertFalse(ViewUtils.isViewVisible(off));
    }
}
