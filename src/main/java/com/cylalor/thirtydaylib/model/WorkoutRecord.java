package com.cylalor.thirtydaylib.model;

import android.content.Context;

import com.cylalor.thirtydaylib.ads.CalorieEstimator;

/**
 * One finished workout: the day it was done on, when it started, how long it took (ms), which
 * category, level and day of the plan it was, how many exercises it had and its type, the size the
 * calorie estimate takes (the sum of the exercises' counts and seconds; 0 for a rest day).
 */
public class WorkoutRecord extends HistoryItem {
    private long date;
    private long startTime;
    private long duration;
    private int category;
    private int level;
    private int day;
    private int count;
    private int workoutType;
    private String note;

    public WorkoutRecord(long date, long startTime, long duration, int category, int level, int day,
                         int count, int workoutType, String note) {
        this.date = date;
        this.startTime = startTime;
        this.duration = duration;
        this.category = category;
        this.level = level;
        this.day = day;
        this.count = count;
        this.workoutType = workoutType;
        this.note = note;
    }

    @Override
    public int getType() {
        return 2;
    }

    public long getDate() {
        return date;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return startTime + duration;
    }

    /**
     * When the workout ended, the time shown in the history.
     */
    public long getTimestamp() {
        return getEndTime();
    }

    public long getDuration() {
        return duration;
    }

    public int getCategory() {
        return category;
    }

    public int getLevel() {
        return level;
    }

    public int getDay() {
        return day;
    }

    public int getCount() {
        return count;
    }

    public int getWorkoutType() {
        return workoutType;
    }

    public String getNote() {
        return note;
    }

    public double getCalories(Context context) {
        return CalorieEstimator.estimateCaloriesForDuration(context, duration, workoutType);
    }
}
