package com.cylalor.thirtydaylib.model;

/**
 * Progress (0-100) of one day of one level.
 */
public class DayProgress {
    public int level;
    public int day;
    public int progress;

    public DayProgress(int level, int day, int progress) {
        this.level = level;
        this.day = day;
        this.progress = progress;
    }
}
