/*
 * Draws a ring with a percentage in its centre, sized to the shorter side of the view. setProgress
 * clamps its input and redraws. The colour setters only store colours, which take effect at the
 * next draw.
 */
package zalledex.formen.fitness.wali.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: the circle colour underneath, the progress colour over the done part (0-100, clockwise
 * from the top), and the percentage in the centre.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int circleColor = Color.LTGRAY;
    private int circleProgressColor = Color.GREEN;
    private int textColor = Color.DKGRAY;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleProgressColor(int color) {
        circleProgressColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the side. The oval is inset by half a stroke so the ring stays
        // inside the view: a 200x300 view gives size 200, stroke 20 and an oval from 10,60 to
        // 190,240.
        float stroke = size / 10f;
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(circleColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(circleProgressColor);
        // Starts at -90 degrees, the top, and sweeps clockwise by progress times 3.6 degrees: 25
        // gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // The text is a quarter of the side, and its baseline is shifted so the text is centred
        // vertically.
        paint.setTextSize(size / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
