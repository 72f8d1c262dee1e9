package com.cylalor.thirtydaylib.model;

import java.util.ArrayList;

/**
 * A titled list of exercises shown by the exercise list screen.
 */
public class ExerciseList {
    public String title;
    public ArrayList<Action> actions = new ArrayList<>();

    public ExerciseList(String title) {
        this.title = title;
    }
}
