package zalledex.formen.fitness.wali.tips;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tipsserver.TipsServer;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.tips.dao.PostDaoHelper;

@RunWith(RobolectricTestRunner.class)
public class TipsAdapterTest {

    @Test
    public void likeReachesTheServiceAndIsStored() throws Exception {
        TipsServer server = TipsTestSupport.startServer();
        TipsTestSupport.startProcess();
        final TipListActivity list = TipsTestSupport.openList().get();
        TipsTestSupport.waitFor(() -> TipsTestSupport.titles(list).size() == 3);

        TipsTestSupport.cards(list).get(0).findViewById(R.id.prise_lbt).performClick();
        TipsTestSupport.waitFor(() -> server.getLikes().size() == 1);
        server.stop();

        assertEquals("{\"devicetoken\":\"developtoken\",\"prisedata\":\"{\\\"3\\\",1}\"}", server.getLikes().get(0));
        assertEquals(1, PostDaoHelper.loadPosts().get(2).liked);
    }
}
