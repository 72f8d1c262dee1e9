/*
 * Draws one calendar day from its DayRecord. A day with any workouts gets a filled blue circle;
 * otherwise a selected day gets a blue ring. The day number is then centred on top: white on a
 * workout day, light grey for a day of a month other than monthIndex, dark grey otherwise. setData
 * stores the record and asks for a redraw.
 */
package zalledex.formen.fitness.wali.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.model.DayRecord;

/**
 * One cell of the history month calendar: the day number, grey when the day lies outside the shown
 * month, a ring around the selected day (today) and a filled circle on a day with workouts.
 */
public class DayView extends View {
    /**
     * The month of the page this cell belongs to; days from any other month get grey text.
     */
    private final int monthIndex;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DayRecord day;

    public DayView(Context context, int width, int height, int monthIndex) {
        super(context);
        this.monthIndex = monthIndex;
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(DayRecord day) {
        this.day = day;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData supplies a day.
        if (day == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 80% of half the shorter side: a 100x80 cell gives 32.
        float radius = Math.min(cx, cy) * 0.8f;
        boolean done = day.workouts != null && day.workouts.size() > 0;
        int blue = getResources().getColor(R.color.td_main_blue);
        if (done) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(blue);
            canvas.drawCircle(cx, cy, radius, paint);
        } else if (day.selected) {
            paint.setStyle(Paint.Style.STROKE);
            // The ring width scales with the circle: a radius of 32 gives 4.
            paint.setStrokeWidth(radius / 8f);
            paint.setColor(blue);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius * 0.8f);
        if (done) {
            paint.setColor(Color.WHITE);
        } else if (day.month != monthIndex) {
            paint.setColor(Color.LTGRAY);
        } else {
            paint.setColor(Color.DKGRAY);
        }
        // Moving the baseline by half of descent plus ascent centres the digits vertically on cy.
        canvas.drawText(String.valueOf(day.day), cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
