/*
 * A history row of type 1 by default, covering the span from startTime to endTime. It accumulates
 * the count and total duration of the records added to it.
 */
package com.cylalor.thirtydaylib.model;

/**
 * A week header of the history list with the week's workout count and total time in ms.
 */
public class HistoryHeaderItem extends HistoryItem {
    /**
     * Starts as 1, the week header type, but setHeaderType can change what getType reports.
     */
    private int headerType = 1;
    private long startTime;
    private long endTime;
    private int workoutCount;
    private long totalTime;

    public HistoryHeaderItem() {
    }

    public HistoryHeaderItem(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public int getType() {
        return headerType;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getWorkoutCount() {
        return workoutCount;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * For example, adding records lasting 600000 ms and 900000 ms gives a workoutCount of 2 and a
     * totalTime of 1500000 ms.
     */
    public void add(WorkoutRecord record) {
        workoutCount++;
        totalTime += record.getDuration();
    }
}
