// Stand-in for MPAndroidChart (com.github.mikephil.charting, the 2.x-era fork the code calls), not served here:
// a plain view that keeps the settings and data it is given and draws no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.listener.OnChartScrollListener;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CombinedChart extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer();
    private CombinedData data;
    private String noDataText = "";
    private String description = "";
    private DrawOrder[] drawOrder;
    private OnChartScrollListener onChartScrollListener;
    private int scrollToValue;
    private float visibleXRange;
    private float lowestVisibleX;
    private float textSize;
    private Typeface typeface;
    private int gridBackgroundColor;
    private boolean drawGridBackground;
    private boolean doubleTapToZoomEnabled = true;
    private boolean scaleEnabled = true;
    private boolean highlightIndicatorEnabled = true;
    private boolean clearHighlightWhenDrag = true;
    private boolean drawScrollXHighlightLine = true;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the data; in MPAndroidChart, setData also notifies the chart so it recomputes
     * its ranges from the data.
     */
    public void setData(CombinedData data) {
        this.data = data;
    }

    public CombinedData getData() {
        return data;
    }

    public void clear() {
        data = null;
        postInvalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /**
     * The axis argument is ignored and one transformer serves both sides, unlike the library,
     * which keeps separate transformers for the left and right axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return transformer;
    }

    /**
     * Only records the index; the library scrolls the view so that this index sits at the left
     * edge.
     */
    public void moveViewToX(float xIndex) {
        lowestVisibleX = xIndex;
    }

    public void setVisibleXRange(float range) {
        visibleXRange = range;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    public void setOnChartScrollListener(OnChartScrollListener listener) {
        onChartScrollListener = listener;
    }

    public OnChartScrollListener getOnChartScrollListener() {
        return onChartScrollListener;
    }

    public void setScrollToValue(int value) {
        scrollToValue = value;
    }

    public int getScrollToValue() {
        return scrollToValue;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        highlightIndicatorEnabled = enabled;
    }

    public void setClearHighlightWhenDrag(boolean enabled) {
        clearHighlightWhenDrag = enabled;
    }

    public void setDrawScrollXHighlightLine(boolean enabled) {
        drawScrollXHighlightLine = enabled;
    }

    public enum DrawOrder {
        BAR, BUBBLE, CANDLE, LINE, SCATTER
    }
}
