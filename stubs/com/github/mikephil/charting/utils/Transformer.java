// Stand-in for MPAndroidChart (com.github.mikephil.charting, the 2.x-era fork the code calls), not served here:
// maps chart values to pixels; a plain view has no drawing area, so values pass unchanged.
package com.github.mikephil.charting.utils;

public class Transformer {

    public void pointValuesToPixel(float[] pts) {
    }
}
