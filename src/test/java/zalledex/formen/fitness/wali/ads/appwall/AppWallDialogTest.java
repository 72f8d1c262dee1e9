/*
 * Opens the app wall into a hidden container on a bare Robolectric activity, then closes it with
 * the wall's own close button. Showing must make the container visible and add one child. The
 * close callback's destroy must remove that child and hide the container again.
 */
package zalledex.formen.fitness.wali.ads.appwall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalledex.formen.fitness.wali.R;

@RunWith(RobolectricTestRunner.class)
public class AppWallDialogTest {

    /**
     * This is a field rather than a local because the anonymous callback must reach the wall, and
     * a local cannot be used inside its own initializer.
     */
    private AppWallDialog appWall;

    @Test
    public void appWallOpensInContainerAndClosesFromItsButton() {
        final Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout funnyAdLayout = new FrameLayout(home);
        funnyAdLayout.setVisibility(View.GONE);
        // The home screen's callback destroys the wall on close.
        appWall = new AppWallDialog(home, new AppWallCallback() {
            @Override
            public void onClose() {
                appWall.destroy(home);
            }
        });
        appWall.show(home, funnyAdLayout);
        assertEquals(View.VISIBLE, funnyAdLayout.getVisibility());
        assertEquals(1, funnyAdLayout.getChildCount());

        funnyAdLayout.findViewById(R.id.btn_app_wall_close).performClick();
        assertEquals(0, funnyAdLayout.getChildCount());
        assertEquals(View.GONE, funnyAdLayout.getVisibility());
    }
}
