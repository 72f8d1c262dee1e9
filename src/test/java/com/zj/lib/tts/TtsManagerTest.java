/*
 * Drives TtsManager against Robolectric's shadow TextToSpeech. initEngine shuts down any engine
 * left from an earlier test, initialises the singleton, then fires the shadow's init listener with
 * SUCCESS. Init and finished speech are both recorded in heard. tearDown unmutes and shuts the
 * engine down so the singleton's state does not carry into the next test.
 */
package com.zj.lib.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.zj.lib.tts.callback.TtsInitListener;
import com.zj.lib.tts.listener.SpeechCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TtsManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    private ShadowTextToSpeech initEngine() {
        TtsManager.getInstance().shutdown(context); // an engine left by an earlier test
        TtsManager.getInstance().init(context, null, Locale.US, "ArmTTS", null, "", new TtsInitListener() {
            @Override
            public void onInit() {
                heard.add("ready");
            }
        });
        // The last TextToSpeech instance created is the one the init call above just made.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Firing onInit by hand is what leads to the listener's "ready" entry in heard.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private final SpeechCallback callback = new SpeechCallback() {
        @Override
        public void onSpeakFinished(String text) {
            heard.add(text);
        }
    };

    @After
    public void tearDown() {
        // Mute is set through a static method that takes a context, so it is turned off here
        // before the next test runs.
        TtsManager.setMute(context, false);
        TtsManager.getInstance().shutdown(context);
    }

    @Test
    public void speakAfterInitReachesTextToSpeechAndReportsTheEnd() {
        ShadowTextToSpeech tts = initEngine();
        TtsManager.getInstance().speakWithCallback(context, "push ups", false, callback);
        assertEquals("push ups", tts.getLastSpokenText());
        assertEquals(Locale.US, tts.getCurrentLanguage());
        shadowOf(Looper.getMainLooper()).idle();
        // heard is checked only after the main looper is idled. The order shows init was reported
        // before the speech ended.
        assertEquals("[ready, push ups]", heard.toString());
    }

    @Test
    public void mutedSpeechSaysNothingAndReportsAtOnce() {
        ShadowTextToSpeech tts = initEngine();
        TtsManager.setMute(context, true);
        TtsManager.getInstance().speakWithCallback(context, "squats", false, callback);
        // While muted, nothing reaches the engine, yet the callback already has the text without
        // any idling.
        assertNull(tts.getLastSpokenText());
        assertTrue(heard.contains("squats"));
    }
}
