/*
 * Tests the two video paths of VideoDetailActivity under Robolectric. When the YouTube player
 * fragment fails to start, the page hides the player layout and shows a WebView of the same height
 * loading the embed page. When a player is handed in and set to fullscreen, the first back only
 * leaves fullscreen and a second back finishes the screen with RESULT_OK. The static helpers
 * playFullscreen and pressBack are shared with LWDoActionActivityTest for the exercise info
 * screen.
 */
package com.cylalor.thirtydaylib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cylalor.thirtydaylib.R;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @Test
    public void playerFailureFallsBackToTheWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // The player is a framework Fragment, so it is found through getFragmentManager rather
        // than a support manager.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.youtube_fragment) instanceof YouTubePlayerFragment);

        // the player stand-in reports its init failure after the page's first layout
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // After the fallback, the player container is gone and the WebView is visible with the
        // container's layout height.
        assertEquals(View.GONE, activity.findViewById(R.id.youtube_layout).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(activity.findViewById(R.id.youtube_layout).getLayoutParams().height, webView.getLayoutParams().height);
        assertEquals("https://www.youtube.com/embed/l4kQd9eWclE", shadowOf(webView).getLastLoadedUrl());
    }

    /** Hands the screen a player, as a working service would, and turns it fullscreen. */
    static void playFullscreen(YouTubePlayer.OnInitializedListener screen) {
        // A one-element array lets the lambda store the listener, since a lambda can only capture
        // effectively final locals.
        final YouTubePlayer.OnFullscreenListener[] listener = new YouTubePlayer.OnFullscreenListener[1];
        // A dynamic proxy implements the whole YouTubePlayer interface. Every call returns null
        // and does nothing, except the two fullscreen methods, so the screen may only call methods
        // that return void or an object.
        YouTubePlayer player = (YouTubePlayer) Proxy.newProxyInstance(YouTubePlayer.class.getClassLoader(),
                new Class<?>[]{YouTubePlayer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setOnFullscreenListener")) {
                        listener[0] = (YouTubePlayer.OnFullscreenListener) args[0];
                    } else if (method.getName().equals("setFullscreen")) {
                        // setFullscreen is passed back to the listener the screen registered, so
                        // the screen's own exit from fullscreen ends in its onFullscreen callback.
                        listener[0].onFullscreen((Boolean) args[0]);
                    }
                    return null;
                });
        // The provider is null and wasRestored is true. The screen must register its fullscreen
        // listener during this call, or the next line finds no listener and throws.
        screen.onInitializationSuccess(null, player, true);
        // Fullscreen is turned on through the listener, the same way a user's fullscreen toggle
        // would report it.
        listener[0].onFullscreen(true);
    }

    static void pressBack(Activity activity) {
        // Both key down and key up are sent because Activity acts on back only when the key up of
        // a tracked press arrives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backWhileFullscreenOnlyLeavesFullscreenAndTheNextBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        playFullscreen(activity);
        pressBack(activity);
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
