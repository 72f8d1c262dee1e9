// Stand-in for MPAndroidChart (com.github.mikephil.charting, the 2.x-era fork the code calls), not served here:
// the x axis: its settings, a second row of labels and the marked "today" index, kept as given.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {

    private XAxisPosition position = XAxisPosition.TOP;
    private int spaceBetweenLabels = 4;
    private String unit = "";
    private int todayColor;
    private int todayIndex = -1;
    private List<String> secondValues = new ArrayList<>();

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTodayColor(int color) {
        todayColor = color;
    }

    public void setTodayIndex(int index) {
        todayIndex = index;
    }

    public void setSecondValues(List<String> values) {
        secondValues = values;
    }

    public void resetTodayIndex() {
        todayIndex = -1;
    }

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }
}
