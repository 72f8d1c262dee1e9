/*
 * Checks getCurrentDay for level position 1. Days 1 and 2 are saved at 100, day 3 at 40, the
 * last-day key holds 1, and an entry under 0 for day 3 is at 100. Starting from day 1, the first
 * day below 100 is day 3.
 */
package zalledex.formen.fitness.wali.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelListAdapterTest {

    @Test
    public void currentDayIsTheFirstUnfinishedOneFromTheLastDayWorkedOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setLevelPos(app, 1);
        AppUtil.saveDayProgress(app, 1, 1, 100);
        AppUtil.saveDayProgress(app, 1, 2, 100);
        AppUtil.saveDayProgress(app, 1, 3, 40);
        AppUtil.saveDayProgress(app, 0, 3, 100);
        Prefs.putInt(app, AppUtil.getLastDayKey(app), 1);
        // The three trailing arguments are null because only getCurrentDay is called.
        assertEquals(3, new LevelListAdapter(app, null, null, null).getCurrentDay());
    }
}
