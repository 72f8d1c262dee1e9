/*
 * Checks that ImageUriCache resolves exercise frame images from the app's assets. setUp empties
 * the shared AppState image map and drops the AppConfig singleton, so state from an earlier test
 * is not reused. One test looks up a single id with nothing cached beforehand. The other caches
 * everything first, then resolves the sequences for one plan day and decodes every frame.
 */
package com.cylalor.thirtydaylib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.model.ActionSequence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageUriCacheTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppState.getInstance().imageUriMap.clear();
        AppConfig.instance = null;
    }

    @Test
    public void theFirstLookupOnFreshDataFindsTheFrames() {
        // Exercise id 1 must give two frames even on this first lookup, with nothing cached
        // beforehand.
        assertEquals(2, ImageUriCache.getUriGroup(context, 1).getFrameCount());
    }

    @Test
    public void everyExerciseOfAPlanDayHasFramesThatDecode() throws Exception {
        ArrayList<Action> actions = AppConfig.getInstance(context).getDayWorkouts("advanced1").get(0).actions;
        HashSet<Integer> ids = new HashSet<>();
        for (Action action : actions) {
            ids.add(action.actionId);
        }
        ImageUriCache.cacheAllImageUris(context); // as the splash screen does
        Map<Integer, ActionSequence> sequences = ImageUriCache.getActionSequences(context, actions);
        // The HashSet collapses exercises that repeat within the day, so there must be exactly one
        // sequence per distinct action id, no more and no fewer.
        assertEquals(ids, sequences.keySet());
        for (ActionSequence sequence : sequences.values()) {
            assertTrue(sequence.isAnimated());
            for (int i = 0; i < sequence.getFrameCount(); i++) {
                // Each frame is opened by its asset path. A null decode, or a missing asset, fails
                // the test.
                InputStream in = context.getAssets().open(sequence.getFrame(i).getAssetPath());
                assertNotNull(BitmapFactory.decodeStream(in));
                in.close();
            }
        }
    }
}
