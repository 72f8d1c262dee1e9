/*
 * Draws the shared background bitmap through one Matrix that touch gestures change in place. The
 * same Matrix object is published to ShareState on construction and again on every refresh, so
 * whatever reads ShareState.matrix sees the live pan and zoom. refresh resets it to a centred fill
 * whenever the size changes or a caller asks. Drags then post translations and pinches post scales
 * about the focus point.
 */
package com.obrobex.share_lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.obrobex.share_lib.state.ShareState;

/**
 * Square, screen-wide view of ShareState.background. Dragging moves and pinching zooms the
 * background; the screen-space matrix is kept in ShareState.matrix for ShareImageGenerator.
 */
public class BgView extends View {

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public BgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShareState.getInstance().matrix = matrix;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus keeps the point between the fingers fixed. The factor is
                // relative to the previous event, so successive posts compound.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows width, so the view is square whatever height the parent offers.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    /**
     * Fits a newly chosen background to fill the view, centred.
     */
    public void refresh() {
        ShareState.getInstance().matrix = matrix;
        matrix.reset();
        Bitmap bitmap = ShareState.getInstance().background;
        // getWidth is 0 before the first layout; onSizeChanged calls refresh again once the size
        // is known.
        if (bitmap != null && getWidth() > 0) {
            // The larger ratio fills both dimensions and crops the overflow. Example: a 1080 view
            // and a 2000x1000 bitmap give max(0.54, 1.08) = 1.08, so the bitmap becomes 2160x1080
            // and moves left by 540 to centre.
            float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = ShareState.getInstance().background;
        // Drawing a recycled bitmap would throw, so it is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first; moves with more than one finger are left to
        // it.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        // These are updated on every event, DOWN included, so a drag's first move is measured from
        // the touch-down point and not from the previous gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
