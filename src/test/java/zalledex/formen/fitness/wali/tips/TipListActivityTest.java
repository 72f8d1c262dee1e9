/*
 * Runs TipListActivity against a local tips server started in setUp. One test checks that fetched
 * posts show newest first and are written to the posts database. The other checks that after a
 * simulated process restart with the server stopped, the list still shows the stored posts.
 */
package zalledex.formen.fitness.wali.tips;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import tipsserver.TipsServer;
import zalledex.formen.fitness.wali.tips.dao.PostDaoHelper;

@RunWith(RobolectricTestRunner.class)
public class TipListActivityTest {
    private TipsServer server;

    @Before
    public void setUp() throws Exception {
        server = TipsTestSupport.startServer();
        TipsTestSupport.startProcess();
    }

    @After
    public void tearDown() {
        // The restart test stops the server itself and clears the field, so it is not stopped a
        // second time here.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void listShowsThePostsOfTheServiceNewestFirstAndStoresThem() throws Exception {
        final TipListActivity list = TipsTestSupport.openList().get();
        TipsTestSupport.waitFor(() -> TipsTestSupport.titles(list).size() == 3);

        // The server lists the posts as One, Two, Three, and the screen shows them reversed.
        assertEquals(Arrays.asList("Three", "Two", "One"), TipsTestSupport.titles(list));
        assertEquals(3, PostDaoHelper.loadPosts().size());
    }

    @Test
    public void storedPostsStillShowAfterARestartWithTheServiceStopped() throws Exception {
        ActivityController<TipListActivity> first = TipsTestSupport.openList();
        TipsTestSupport.waitFor(() -> TipsTestSupport.titles(first.get()).size() == 3);
        // The first screen is taken through its whole shutdown before state is reset for the
        // simulated restart.
        first.pause().stop().destroy();
        server.stop();
        server = null;

        // A fresh session on the same database name and cleared singletons, so only what the first
        // run stored can fill the list.
        TipsTestSupport.startProcess();
        TipListActivity again = TipsTestSupport.openList().get();

        assertEquals(Arrays.asList("Three", "Two", "One"), TipsTestSupport.titles(again));
    }
}
