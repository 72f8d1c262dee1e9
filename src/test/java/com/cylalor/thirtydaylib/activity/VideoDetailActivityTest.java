package com.cylalor.thirtydaylib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.cylalor.thirtydaylib.R;
import com.google.android.youtube.player.YouTubePlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @Test
    public void playerFailureFallsBackToTheWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.youtube_fragment) instanceof YouTubePlayerFragment);

        // the player stand-in reports its init failure after the page's first layout
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals(View.GONE, activity.findViewById(R.id.youtube_layout).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(activity.findViewById(R.id.youtube_layout).getLayoutParams().height, webView.getLayoutParams().height);
        assertEquals("https://www.youtube.com/embed/l4kQd9eWclE", shadowOf(webView).getLastLoadedUrl());
    }
}
