package com.cylalor.thirtydaylib.model;

/**
 * One animation frame: an asset path and how long it is shown, in ms.
 */
public class UriEntry {
    private String assetPath;
    private int duration;

    public UriEntry(String assetPath, int duration) {
        this.assetPath = assetPath;
        this.duration = duration;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public int getDuration() {
        return duration;
    }
}
