package com.cylalor.thirtydaylib.model;

import java.util.ArrayList;

/**
 * The frames of one exercise animation, played in order by ActionPlayer.
 */
public class ActionSequence {
    private ArrayList<UriEntry> frames;

    public ActionSequence(ArrayList<UriEntry> frames) {
        this.frames = frames;
    }

    public UriEntry getFrame(int index) {
        return frames.get(index);
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * A single frame is a still image; more frames animate.
     */
    public boolean isAnimated() {
        return frames.size() > 1;
    }
}
