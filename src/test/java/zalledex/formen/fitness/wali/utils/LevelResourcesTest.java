/*
 * Checks the LevelInfo that LevelResources.createLevelInfo builds for a level number. Texts and
 * drawables are chosen per level, and a number with no entry falls back to the beginner set while
 * keeping its own index.
 */
package zalledex.formen.fitness.wali.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.model.LevelInfo;

@RunWith(RobolectricTestRunner.class)
public class LevelResourcesTest {

    @Test
    public void secondLevelGetsItsOwnTextsAndArt() {
        Context context = RuntimeEnvironment.getApplication();
        // Level numbers start at 0, so level 1 gets the resources numbered 2.
        LevelInfo level = LevelResources.createLevelInfo(context, 1);
        assertEquals(1, level.index);
        assertEquals("Intermediate", level.name);
        // The fields are checked for what they hold: imagePath carries the description string,
        // count the cover drawable and level the icon drawable.
        assertEquals(context.getString(R.string.intermediate_desc), level.imagePath);
        assertEquals(R.drawable.cover_level_2, level.count);
        assertEquals(R.drawable.ic_level_2, level.level);
    }

    @Test
    public void unknownLevelFallsBackToBeginnerButKeepsItsNumber() {
        LevelInfo level = LevelResources.createLevelInfo(RuntimeEnvironment.getApplication(), 5);
        assertEquals(5, level.index);
        assertEquals("Beginner", level.name);
        assertEquals(R.drawable.ic_level_1, level.level);
    }
}
