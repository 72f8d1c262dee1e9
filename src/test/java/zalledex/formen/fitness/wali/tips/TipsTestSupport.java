/*
 * Provides shared helpers for the tips tests. They build one post's JSON, start a server with
 * posts 1 to 3, reset the tips state as a new process would, and read the list's cards and titles
 * after a forced layout. Tests call startServer before startProcess and openList, then poll with
 * waitFor while background work finishes.
 */
package zalledex.formen.fitness.wali.tips;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import tipsserver.TipsServer;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.base.BaseApp;
import zalledex.formen.fitness.wali.tips.dao.DaoSession;

/** The local tips service with three posts, a process start, and the list as the user sees it. */
class TipsTestSupport {

    static String post(int id, String title) {
        // Every field comes from id and title: post(2, "Two") gets a link ending in p=2, md5sign
        // "m2", excerpt "About Two" and liked 0.
        return "{\"id\":" + id + ",\"link\":\"http://cms.tips-host.example/app/postdetail.php?p=" + id
                + "\",\"md5sign\":\"m" + id + "\",\"title\":{\"rendered\":\"" + title
                + "\"},\"excerpt\":{\"rendered\":\"About " + title + "\"},\"liked\":0}";
    }

    static TipsServer startServer() throws Exception {
        TipsServer server = new TipsServer(Arrays.asList(post(1, "One"), post(2, "Two"), post(3, "Three")));
        // The base URL returned by start(0) is published as the tips.base.url system property for
        // the code under test.
        System.setProperty("tips.base.url", server.start(0));
        return server;
    }

    /** What a process start gives the tips: BaseApp's session on the tips database, fresh singletons. */
    static void startProcess() throws Exception {
        Field tipsDaoSession = BaseApp.class.getDeclaredField("tipsDaoSession");
        tipsDaoSession.setAccessible(true);
        // The field is static, so the receiver is null. The same database name on every call lets
        // a later start read what an earlier one stored.
        tipsDaoSession.set(null, new DaoSession(new DaoSession.OpenHelper(RuntimeEnvironment.getApplication(), "tips-db").getWritableDb()));
        for (Class<?> type : new Class<?>[]{TipsHelper.class, TipsPreferences.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static ActivityController<TipListActivity> openList() {
        return Robolectric.buildActivity(TipListActivity.class).setup();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds, each sleeping 25 ms for background threads and then moving the
        // main looper on by 500 ms to run delayed posts. That is about five seconds of real time.
        // It does not fail on timeout, so the caller's next assertion reports it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The cards of the list after a layout pass, top first. */
    static List<View> cards(TipListActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // Measuring and laying out at 1080 by 6000 pixels makes the children current before they
        // are read, and the height leaves room for all three cards.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a title view are left out, so only post cards are returned.
            if (list.getChildAt(i).findViewById(R.id.title) != null) {
                cards.add(list.getChildAt(i));
            }
        }
        return cards;
    }

    static List<String> titles(TipListActivity activity) {
        List<String> titles = new ArrayList<>();
        for (View card : cards(activity)) {
            titles.add(((TextView) card.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
