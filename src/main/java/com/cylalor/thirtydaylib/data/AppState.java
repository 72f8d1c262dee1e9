/*
 * A single lazily created holder of public fields that screens read and write directly. None of it
 * is saved, so everything resets when the process ends. Only the creation of the instance is
 * synchronized, not access to the fields.
 */
package com.cylalor.thirtydaylib.data;

import com.cylalor.thirtydaylib.model.ActionSequence;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the running process, lost when it ends.
 */
public class AppState {
    private static AppState instance;

    public Map<Integer, ActionSequence> imageUriMap = new HashMap<>();
    public boolean isNewUser;
    public boolean adsDisabled;
    public boolean showUnread;
    public boolean indexShown;
    public boolean adShown;
    public boolean selfAdIndexChanged;
    public boolean isExercising;
    public String sampleText = "This is the voice of your workout coach.";
    public String testResultTip;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
