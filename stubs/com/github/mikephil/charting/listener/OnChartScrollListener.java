// Stand-in for MPAndroidChart (com.github.mikephil.charting, the 2.x-era fork the code calls), not served here:
// hears the chart's scrolling: reaching its left or right edge, and lying before or after the
// scroll-to value.
package com.github.mikephil.charting.listener;

public interface OnChartScrollListener {

    void onLeftEdge();

    void onRightEdge();

    void onAfterScrollToValue();

    void onBeforeScrollToValue();
}
