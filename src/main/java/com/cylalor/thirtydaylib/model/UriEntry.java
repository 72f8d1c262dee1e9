package com.cylalor.thirtydaylib.model;

/**
 * One animation frame: an asset path and how long it is shown, in ms.
 */
public class UriEntry {
    private String uri;
    private int speed;

    public UriEntry(String uri, int speed) {
        this.uri = uri;
        this.speed = speed;
    }

    public String getAssetPath() {
        return uri;
    }

    public int getDuration() {
        return speed;
    }
}
