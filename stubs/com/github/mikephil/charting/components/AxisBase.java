// Stand-in for MPAndroidChart (com.github.mikephil.charting, the 2.x-era fork the code calls), not served here:
// the settings shared by both axes, kept as given, and the axis's limit lines.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected int gridColor;
    protected int axisLineColor;
    protected float gridLineWidth = 1f;
    protected float axisLineWidth = 1f;
    protected final List<LimitLine> limitLines = new ArrayList<>();

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }
}
