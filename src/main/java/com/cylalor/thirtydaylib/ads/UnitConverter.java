package com.cylalor.thirtydaylib.ads;

/**
 * Weights are stored in kg; the weight unit 0 shows them in lbs, 1 in kg. Lengths and the
 * formatting of numbers are in com.zj.ui.resultpage.utils.UnitConverter.
 */
public class UnitConverter {

    public static double convert(double kg, int weightUnit) {
        return weightUnit == 0 ? kg * 2.2046226218488 : kg;
    }
}
