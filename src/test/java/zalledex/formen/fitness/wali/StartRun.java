/*
 * Runs the launcher path end to end with the App application, under native graphics so that draw()
 * paints real pixels. StartActivity is built from a MAIN/LAUNCHER intent, and the main looper is
 * advanced so the splash can start its next screen. The started intents are drained until one
 * names a real screen, which is then built from that same intent. Its visible texts are printed by
 * a depth-first walk of the decor view, and the decor view is drawn into a bitmap saved as a PNG.
 */
package zalledex.formen.fitness.wali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.thirtydaylib.activity.EmptyActivityForBannerAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import zalledex.formen.fitness.wali.activity.StartActivity;
import zalledex.formen.fitness.wali.base.App;

/**
 * Not a test: the README's start command. Launches the app as the launcher does, follows the
 * splash to the screen it opens, prints that screen and its visible texts and writes
 * target/start-screen.png. Run: mvn test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // Five seconds of simulated main-looper time let timed splash work run before the started
        // intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next;
        // Pops started intents in order, skipping any with no component or naming
        // EmptyActivityForBannerAd; it stops at the first other screen, or at null when none are
        // left.
        do {
            next = shadowOf(start).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || next.getComponent().getClassName().equals(EmptyActivityForBannerAd.class.getName())));
        if (next == null) {
            throw new AssertionError("the splash opened no screen");
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the splash's intent gives the screen the same extras and action it would receive
        // on a device.
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View window = screen.getWindow().getDecorView();
        System.out.println("screen: " + screenClass.getName());
        printTexts(window);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        File png = new File("target", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty texts are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
