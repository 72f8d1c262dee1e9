/*
 * Checks that the speech items built by a fresh AppConfig contain an exercise name, the rest
 * prompt, and the first beginner1 exercise's time as plain text.
 */
package com.cylalor.thirtydaylib;

import static org.junit.Assert.assertTrue;

import com.zj.lib.tts.SpeechItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void theVoiceTextsHoldThePlansCountsAndTheExerciseNames() {
        // Clearing the static instance makes getInstance build a new one for this application, so
        // no state from an earlier test is reused.
        AppConfig.instance = null;
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        HashSet<String> texts = new HashSet<>();
        for (SpeechItem item : config.getSpeechItems(false)) {
            texts.add(item.text);
        }
        assertTrue(texts.contains("jumping jacks"));
        assertTrue(texts.contains("take a rest"));
        // String concatenation turns the numeric time into its decimal text, so a time of 30 must
        // appear among the texts as "30".
        String seconds = "" + config.getDayWorkouts("beginner1").get(0).actions.get(0).time;
        assertTrue(texts.contains(seconds));
    }
}
