/*
 * Clicks the second level in the level list and checks that the home screen is started with a
 * three-page pager opened on page 1 and a day list sized from that level's plan. The home screen
 * is built from the exact intent the list sent, so any extras it carries reach the activity under
 * test. setUp nulls the AppConfig singleton and reloads its plans before each test, and tearDown
 * shuts down the TtsManager that the activities share.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.thirtydaylib.AppConfig;
import com.zj.lib.tts.TtsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectActivityTest {
    private Application app;

    @After
    public void tearDown() {
        TtsManager.getInstance().shutdown(app);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.instance = null;
        AppConfig.getInstance(app).reloadPlans();
    }

    @Test
    public void pickingTheSecondLevelOpensHomeWithItsCardAndDays() {
        LevelSelectActivity select = Robolectric.buildActivity(LevelSelectActivity.class).setup().get();
        ListView list = select.findViewById(R.id.listview);
        // Position 1 is the second row; the id argument is passed as the same number.
        list.performItemClick(null, 1, 1);
        Intent home = shadowOf(select).getNextStartedActivity();
        assertEquals(LWIndexActivity.class.getName(), home.getComponent().getClassName());

        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class, home).setup().get();
        ViewPager pager = index.findViewById(R.id.main_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The opened page must equal the clicked list position, 1.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView days = index.findViewById(R.id.recyclerView);
        int dayCount = AppConfig.getInstance(app).getDayWorkouts("intermediate1").size();
        // The adapter holds one item more than the plan's day workouts, so a plan of 30 days gives
        // 31.
        assertEquals(dayCount + 1, days.getAdapter().getItemCount());
        // Creates and binds the holder at position 0 by hand with view type 0, so its title can be
        // read without a layout pass.
        RecyclerView.ViewHolder first = days.getAdapter().createViewHolder(days, 0);
        days.getAdapter().bindViewHolder(first, 0);
        assertEquals("Day 1", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());
    }
}
