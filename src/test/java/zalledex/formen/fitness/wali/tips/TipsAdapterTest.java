/*
 * Follows a like from the home screen's drawer through the tips list to the server and into local
 * storage, then checks that it survives later visits. The test runs its own server over a list it
 * can change and opens the list three times from the drawer item. It uses a changed title to tell
 * when the second visit's background fetch has reached TipsHelper.
 */
package zalledex.formen.fitness.wali.tips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.zj.lib.tts.TtsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import tipsserver.TipsServer;
import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.tips.dao.PostDaoHelper;
import zalledex.formen.fitness.wali.utils.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class TipsAdapterTest {

    @Test
    public void likeFromTheDrawersFeedReachesTheServiceAndStaysOnTheNextVisit() throws Exception {
        // Arrays.asList allows set, so a post can be replaced later; the test expects the server
        // to serve that change.
        List<String> posts = Arrays.asList(TipsTestSupport.post(1, "One"), TipsTestSupport.post(2, "Two"), TipsTestSupport.post(3, "Three"));
        TipsServer server = new TipsServer(posts);
        System.setProperty("tips.base.url", server.start(0));
        TipsTestSupport.startProcess();
        LWIndexActivity home = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        NavigationView drawer = (NavigationView) home.findViewById(R.id.navigation_view);

        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_action_tips));
        // The intent the drawer item started is taken from the activity's shadow and used to build
        // the list screen.
        ActivityController<TipListActivity> first = Robolectric.buildActivity(TipListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TipsTestSupport.waitFor(() -> TipsTestSupport.titles(first.get()).size() == 3);
        // The top card is post 3, "Three", since the list shows newest first.
        TipsTestSupport.cards(first.get()).get(0).findViewById(R.id.prise_lbt).performClick();
        TipsTestSupport.waitFor(() -> server.getLikes().size() == 1);
        // The body carries the device token from CrashHandler.getAnrUuid and, inside prisedata,
        // the liked post's id with 1.
        assertEquals("{\"devicetoken\":\"" + CrashHandler.getAnrUuid(home) + "\",\"prisedata\":\"{\\\"3\\\",1}\"}", server.getLikes().get(0));
        // Index 2 of the stored posts is taken to be post 3, the one just liked.
        assertEquals(1, PostDaoHelper.loadPosts().get(2).liked);
        first.pause().stop().destroy();

        // The next visit fetches again (a new title tells the answer has arrived); the one after shows it.
        posts.set(2, TipsTestSupport.post(3, "Three again"));
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_action_tips));
        // Built and torn down at once; the wait below watches TipsHelper, not this screen.
        Robolectric.buildActivity(TipListActivity.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy();
        TipsTestSupport.waitFor(() -> "Three again".equals(TipsHelper.getInstance().getPosts().get(2).title));
        // With the server stopped, the third visit can show only what the second fetch stored,
        // together with the kept like.
        server.stop();
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_action_tips));
        TipListActivity again = Robolectric.buildActivity(TipListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TtsManager.getInstance().shutdown(RuntimeEnvironment.getApplication());

        assertEquals("Three again", TipsTestSupport.titles(again).get(0));
        assertEquals("Liked", ((TextView) TipsTestSupport.cards(again).get(0).findViewById(R.id.prise_lbt)).getText().toString());
    }
}
