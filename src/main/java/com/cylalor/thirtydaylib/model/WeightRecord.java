package com.cylalor.thirtydaylib.model;

/**
 * One weight entry: height (cm), weight (kg) and the time it was taken.
 */
public class WeightRecord {
    public double height;
    public double weight;
    public long date;

    public WeightRecord(double height, double weight, long date) {
        this.height = height;
        this.weight = weight;
        this.date = date;
    }
}
