/*
 * Opens TipDetailActivity from a card in the tips list and checks four things. The tapped post's
 * page loads in the WebView with the screen width and fromapp appended to its link. The
 * previous-post control loads the older post. The WebViewClient answers with local data only for
 * the link of the cached cover image.
 */
package zalledex.formen.fitness.wali.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import tipsserver.TipsServer;
import zalledex.formen.fitness.wali.R;

@RunWith(RobolectricTestRunner.class)
public class TipDetailActivityTest {

    @Test
    public void aPostOpensItsPageThenTheOlderOne() throws Exception {
        TipsServer server = TipsTestSupport.startServer();
        TipsTestSupport.startProcess();
        final TipListActivity list = TipsTestSupport.openList().get();
        TipsTestSupport.waitFor(() -> TipsTestSupport.titles(list).size() == 3);
        // The server is stopped once the list shows its posts, so the detail screen works only
        // from what the list already has.
        server.stop();

        // Cards are newest first, so index 1 is post 2, "Two".
        TipsTestSupport.cards(list).get(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        TipDetailActivity detail = Robolectric.buildActivity(TipDetailActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.web);
        // Every page link gets the screen width in pixels and fromapp=1 appended after the post
        // number.
        String suffix = "&screenwidth=" + detail.getResources().getDisplayMetrics().widthPixels + "&fromapp=1";
        assertEquals("http://cms.tips-host.example/app/postdetail.php?p=2" + suffix, shadowOf(web).getLastLoadedUrl());

        // Page-finished is delivered to the client by hand before the navigation control is used.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.post_detail_navigate_pre_layout).performClick();
        assertEquals("http://cms.tips-host.example/app/postdetail.php?p=1" + suffix, shadowOf(web).getLastLoadedUrl());
        // Post 1 is the oldest of the three, and once it is shown the navigation layout is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.post_detail_navigate_layout).getVisibility());
    }

    @Test
    public void onlyTheCoversOwnUrlIsAnsweredWithTheCachedCover() throws Exception {
        // The cover file is created empty; the test checks only whether a response is given, not
        // its content.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.jpg").createNewFile();
        ArrayList<Post> posts = new ArrayList<>();
        posts.add(new Post(new JSONObject(TipsTestSupport.post(1, "One"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipDetailActivity.class)
                .putExtra("extra_cache_image_url", "cover.jpg").putParcelableArrayListExtra("extra_post_list", posts);
        WebView web = (WebView) Robolectric.buildActivity(TipDetailActivity.class, intent).setup().get().findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Returning null lets the WebView fetch a request itself, so a different image on the same
        // host passes through. Only the link ending in the cached file's name gets an answer.
        assertNull(client.shouldInterceptRequest(web, "http://cms.tips-host.example/images/step1.jpg"));
        assertNotNull(client.shouldInterceptRequest(web, "http://cms.tips-host.example/images/cover.jpg"));
    }
}
