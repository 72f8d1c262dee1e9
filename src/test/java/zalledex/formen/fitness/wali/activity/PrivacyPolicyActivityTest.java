/*
 * Opens the privacy policy screen and checks that its WebView is given the policy URL, and that a
 * back key press starts the settings screen and finishes the policy screen.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalledex.formen.fitness.wali.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePageShowsInAWebViewAndBackReturnsToTheSettings() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                new Intent(context, PrivacyPolicyActivity.class)).setup().get();
        // The shadow WebView records the URL passed to it without fetching anything, so the check
        // needs no network.
        assertEquals("https://policy.example/home", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // Calls onKeyDown directly with a KEYCODE_BACK down event, the same entry point a hardware
        // back press reaches.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // isFinishing turns true only after finish, so the policy screen must close itself as well
        // as start the settings screen.
        assertTrue(activity.isFinishing());
    }
}
