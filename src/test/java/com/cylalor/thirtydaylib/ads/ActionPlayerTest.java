/*
 * Checks that ActionPlayer, which shows frame images in an ImageView with decoding done off the
 * main thread, keeps the shown frame when it is paused during a decode. A ContextWrapper blocks
 * any asset access made off the main thread on a latch, so the test can pause exactly while a
 * decode is in progress and then release it. After the worker has had time to finish and five
 * seconds of main-looper work have run, the view must still hold the first drawable.
 */
package com.cylalor.thirtydaylib.ads;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cylalor.thirtydaylib.model.ActionSequence;
import com.cylalor.thirtydaylib.model.UriEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActionPlayerTest {

    @Test
    public void pausingWhileAFrameDecodesKeepsTheAnimationStill() throws Exception {
        final CountDownLatch decoding = new CountDownLatch(1);
        final CountDownLatch decodeGoesOn = new CountDownLatch(1);
        Context app = RuntimeEnvironment.getApplication();
        // The worker's decode waits here until the test has paused the player.
        Context context = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                // Only the worker reaches this branch; start() on the main thread loads the first
                // frame without blocking.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    decoding.countDown();
                    // Waiting in a loop means an interrupt cannot let the decode go on before the
                    // test releases the latch.
                    while (decodeGoesOn.getCount() > 0) {
                        try {
                            decodeGoesOn.await();
                        } catch (InterruptedException e) {
                            // the pause interrupts the worker; the decode still goes on
                        }
                    }
                }
                return super.getAssets();
            }
        };
        ImageView view = new ImageView(app);
        ActionPlayer player = new ActionPlayer(context, view, new ActionSequence(new ArrayList<>(Arrays.asList(
                new UriEntry("frames/frame_1_a.png", 600), new UriEntry("frames/frame_1_b.png", 600)))), 100, 100);
        player.start();
        Drawable first = view.getDrawable();
        assertNotNull(first);
        // Unpausing starts the worker's decode of the second frame, which signals decoding and
        // then blocks in getAssets.
        player.setPaused(false);
        assertTrue(decoding.await(5, TimeUnit.SECONDS));
        // The pause lands while the decode is held, which is exactly the race under test.
        player.setPaused(true);
        decodeGoesOn.countDown();
        Thread.sleep(1000); // the worker ends its decode
        // idleFor advances the looper clock by five seconds, so any frame swap the worker posted
        // runs, whether it was delayed or not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // assertSame checks identity, so even an equal but new drawable would fail.
        assertSame(first, view.getDrawable());
        player.release();
    }
}
