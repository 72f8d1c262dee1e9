package com.cylalor.thirtydaylib.model;

import java.util.ArrayList;

/**
 * One day of a level: its 1-based number as text and its actions (none on a rest day).
 */
public class DayWorkout {
    public String day;
    public ArrayList<Action> actions = new ArrayList<>();
}
