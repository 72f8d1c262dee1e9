package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.thirtydaylib.activity.EmptyActivityForBannerAd;
import com.zj.lib.tts.TtsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next;
        while ((next = shadowOf(start).getNextStartedActivity()) != null) {
            if (next.getComponent() != null
                    && !next.getComponent().getClassName().equals(EmptyActivityForBannerAd.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void firstLaunchShowsTheLevelList() {
        Intent next = launchAndFollow();
        assertEquals(LevelSelectActivity.class.getName(), next.getComponent().getClassName());

        LevelSelectActivity select = Robolectric.buildActivity(LevelSelectActivity.class, next).setup().get();
        ListView list = select.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title);
        assertEquals("Advanced", title.getText().toString());
    }

    @Test
    public void nextLaunchGoesStraightHome() {
        Robolectric.buildActivity(LevelSelectActivity.class).setup();
        assertEquals(LWIndexActivity.class.getName(), launchAndFollow().getComponent().getClassName());
    }
}
