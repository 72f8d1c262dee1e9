/*
 * Plays the workout's sounds as short tones through one ToneGenerator held by a lazily created
 * shared instance. init only creates that instance early. play maps each sound id to a tone and
 * duration.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The workout's sound effects, played as short tones.
 */
public class SoundPlayer {
    /**
     * Sound ids accepted by play.
     */
    public static final int SOUND_TICK = 0;
    public static final int SOUND_COUNTDOWN = 1;
    public static final int SOUND_FINISH = 2;

    private static SoundPlayer instance;
    /**
     * Stays null when construction failed, and play then does nothing.
     */
    private ToneGenerator toneGenerator;

    private SoundPlayer() {
        try {
            // Tones go to the music stream at volume 80 on ToneGenerator's 0 to 100 scale.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void play(int sound) {
        if (toneGenerator == null) {
            return;
        }
        switch (sound) {
            case SOUND_COUNTDOWN:
                // Durations are in milliseconds: 150 for the countdown beep and 400 for the finish
                // tone.
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                break;
            case SOUND_FINISH:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 400);
                break;
            // SOUND_TICK and any unknown id both get the 50 ms acknowledgement tone.
            default:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 50);
                break;
        }
    }
}
