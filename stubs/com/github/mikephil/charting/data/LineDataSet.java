// Stand-in for MPAndroidChart (com.github.mikephil.charting, the 2.x-era fork the code calls), not served here:
// a line's entries and its look, kept as given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;
import java.util.Locale;

public class LineDataSet {

    private final List<Entry> yVals;
    private final String label;
    private Locale locale;
    private String unit = "";
    private int color;
    private float lineWidth = 1f;
    private int circleColor;
    private float circleSize = 8f;
    private boolean drawCubic;
    private boolean drawValues = true;
    private float valueTextSize = 17f;
    private boolean drawCircleHole = true;
    private int circleColorHole;
    private boolean highlightEnabled = true;
    private int highLightColor;
    private int fillColor;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean drawFilled;
    private ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Stored as given; the library clamps the width to 0.2–10 and converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /**
     * Stored as given; the library converts the size from dp to pixels.
     */
    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
