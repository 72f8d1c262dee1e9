package com.cylalor.thirtydaylib.model;

import java.io.Serializable;

/**
 * One exercise of a day's list: the exercise id and its count, or its seconds when unit is "s".
 */
public class Action implements Serializable {
    public int actionId;
    public int time;
    public String unit = "";

    public Action() {
    }
}
