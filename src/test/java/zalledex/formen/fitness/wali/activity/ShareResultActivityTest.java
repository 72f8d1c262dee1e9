/*
 * Saves one workout record, registers three social apps with the shadow package manager, and opens
 * the share result screen. It then checks the duration label and each of the four share buttons.
 * The three app buttons must each target their own package, and the last button must go through a
 * chooser. All four must attach the same image URI under the app's FileProvider authority, and the
 * image file in the cache must be non-empty. tearDown closes StatsReporter, which holds the saved
 * record.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.data.StatsReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import zalledex.formen.fitness.wali.R;

@RunWith(RobolectricTestRunner.class)
public class ShareResultActivityTest {

    @After
    public void tearDown() {
        StatsReporter.close();
    }

    /**
     * Gives the package a non-null ApplicationInfo with the same name as the PackageInfo before it
     * is installed.
     */
    private void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void eachShareButtonSendsTheSavedCard() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the AppConfig singleton so that a config from an earlier test is not reused.
        AppConfig.instance = null;
        // 125000 ms is 2 minutes and 5 seconds, which the screen must show as "02:05".
        AppUtil.saveWorkoutRecord(app, 0, 0, 0, 125000);
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.twitter.android"};
        for (String packageName : apps) {
            install(app, packageName);
        }
        ShareResultActivity activity = Robolectric.buildActivity(ShareResultActivity.class,
                new Intent(app, ShareResultActivity.class)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02:05", ((TextView) activity.findViewById(R.id.tv_duration)).getText().toString());

        int[] buttons = {R.id.iv_facebook, R.id.iv_instagram, R.id.iv_twitter, R.id.iv_share_more};
        Uri image = null;
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            // Buttons 0 to 2 map to apps[0..2] by index; button 3, share more, wraps its intent in
            // a chooser, which is unwrapped here.
            if (i < apps.length) {
                assertEquals(apps[i], sent.getPackage());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("zalledex.formen.fitness.wali.fileprovider", uri.getAuthority());
            // The first button records the URI; each later button must send the same URI.
            if (image != null) {
                assertEquals(image, uri);
            }
            image = uri;
        }
        // Checks the external cache when there is one, and otherwise the internal cache.
        File file = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(),
                "image_exercise_result.png");
        assertTrue(file.length() > 0);
    }
}
