// Stand-in for MPAndroidChart (com.github.mikephil.charting, the 2.x-era fork the code calls), not served here:
// the visible area; keeps the last centre it was asked for.
package com.github.mikephil.charting.utils;

import android.view.View;

public class ViewPortHandler {

    private float[] center = new float[2];

    public void centerViewPort(float[] transformedPts, View view) {
        center = transformedPts.clone();
    }
}
