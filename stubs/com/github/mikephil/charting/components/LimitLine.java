// Stand-in for MPAndroidChart (com.github.mikephil.charting, the 2.x-era fork the code calls), not served here:
// a marker line at one value, with a label.
package com.github.mikephil.charting.components;

public class LimitLine {

    private final float limit;
    private String label = "";
    private int lineColor;
    private int textColor;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
