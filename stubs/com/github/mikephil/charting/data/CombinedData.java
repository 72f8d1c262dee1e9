// Stand-in for MPAndroidChart (com.github.mikephil.charting, the 2.x-era fork the code calls), not served here:
// the x labels and the line data of a combined chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData {

    private final List<String> xVals;
    private LineData lineData;

    public CombinedData(List<String> xVals) {
        this.xVals = xVals;
    }

    public void setData(LineData data) {
        lineData = data;
    }

    public LineData getLineData() {
        return lineData;
    }
}
