/*
 * Draws a fixed 15 to 40 BMI scale in stacked rows: a marker triangle on top, the coloured bar
 * below it, then the limit labels. position maps a BMI to a fraction of the bar width, and
 * category picks its colour band from LIMITS. onDraw uses both for the bands, the labels and the
 * marker. The bar is inset by one text size on each side, so the centred labels at 15 and 40 have
 * room at the edges.
 */
package com.zj.ui.resultpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal BMI scale from 15 to 40 in coloured bands (underweight, normal, overweight, obese,
 * severely obese) with the band limits below and a marker above the current value. A value of 0
 * draws no marker; values outside the scale sit at its ends.
 */
public class BMIView extends View {
    static final double MIN = 15, MAX = 40;
    /**
     * Six limits bound five bands: band i runs from LIMITS[i] to LIMITS[i+1], so LIMITS has one
     * more entry than COLORS.
     */
    static final double[] LIMITS = {15, 18.5, 25, 30, 35, 40};
    /**
     * One colour per band, in LIMITS order.
     */
    private static final int[] COLORS = {0xFF4FC3F7, 0xFF66BB6A, 0xFFFFCA28, 0xFFFF7043, 0xFFE53935};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rectHeight;
    private final float markerSize;
    private int backgroundColor = Color.TRANSPARENT;
    private double bmi;

    public BMIView(Context context) {
        super(context);
        rectHeight = dp(14);
        markerSize = dp(8);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The bar height changes the measured height, so this requests a layout and not just a redraw.
     */
    public void setRectHeightPx(float px) {
        rectHeight = px;
        requestLayout();
    }

    public void setViewBackGroundColor(String color) {
        backgroundColor = Color.parseColor(color);
        invalidate();
    }

    public void setUnitTextColor(String color) {
        textPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setBMIValue(double bmi) {
        this.bmi = bmi;
        invalidate();
    }

    /**
     * Index of the band the value falls in, 0 (underweight) to 4 (severely obese).
     */
    static int category(double bmi) {
        int i = 0;
        // Steps past each upper limit the value reaches. The last band has no upper check, so 35
        // and up, even above 40, is band 4, and anything under 18.5 is band 0. Example: 27 passes
        // 18.5 and 25 but not 30, giving 2.
        while (i < COLORS.length - 1 && bmi >= LIMITS[i + 1]) {
            i++;
        }
        return i;
    }

    /**
     * Fraction of the scale width at which the value sits, clamped to 0..1.
     */
    static float position(double bmi) {
        // Example: 27.5 gives (27.5 - 15) / 25 = 0.5; 10 clamps to 0 and 45 to 1.
        return (float) Math.max(0, Math.min(1, (bmi - MIN) / (MAX - MIN)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stacks the marker, the bar, a 4dp gap and one line of labels between the paddings,
        // rounded up to whole pixels.
        int height = (int) Math.ceil(getPaddingTop() + markerSize + rectHeight + dp(4)
                + textPaint.getFontSpacing() + getPaddingBottom());
        // Width takes what the parent offers; resolveSize lets an exact or smaller parent limit
        // override the wanted height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        float left = getPaddingLeft() + textPaint.getTextSize();
        float width = getWidth() - getPaddingRight() - textPaint.getTextSize() - left;
        float top = getPaddingTop() + markerSize;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(left + width * position(LIMITS[i]), top,
                    left + width * position(LIMITS[i + 1]), top + rectHeight, paint);
        }
        // ascent is negative, so subtracting it lowers the baseline by the text height and puts
        // the label tops 4dp under the bar.
        float textY = top + rectHeight + dp(4) - textPaint.ascent();
        for (double limit : LIMITS) {
            // Whole limits print without a decimal (25, not 25.0); the others print as they are
            // (18.5).
            String label = limit == (int) limit ? String.valueOf((int) limit) : String.valueOf(limit);
            canvas.drawText(label, left + width * position(limit), textY, textPaint);
        }
        // 0 means no value; a negative value draws no marker either.
        if (bmi > 0) {
            float x = left + width * position(bmi);
            Path marker = new Path();
            // The triangle points down from the top padding to the bar's top edge and is centred
            // on the value.
            marker.moveTo(x - markerSize / 2, getPaddingTop());
            marker.lineTo(x + markerSize / 2, getPaddingTop());
            marker.lineTo(x, top);
            marker.close();
            paint.setColor(COLORS[category(bmi)]);
            canvas.drawPath(marker, paint);
            paint.setColor(Color.DKGRAY);
            // A 2dp dark line across the bar marks the exact position.
            canvas.drawRect(x - dp(1), top, x + dp(1), top + rectHeight, paint);
        }
    }
}
