/*
 * After the children (the background) are drawn, paints ShareState's text items, then stickers,
 * then the optional watermark on top. Positions are fractions of the layout's size. A non-negative
 * offset measures from the left or top edge and a negative one from the right or bottom edge. An
 * item with both offsets 0 is drawn with its baseline at the origin. One Paint is reused, so the
 * watermark sticker's placement reads the font metrics left by the last drawText call.
 */
package com.obrobex.share_lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.obrobex.share_lib.model.Sticker;
import com.obrobex.share_lib.model.TextItem;
import com.obrobex.share_lib.model.Watermark;
import com.obrobex.share_lib.state.ShareState;

/**
 * Draws ShareState's text items, stickers and watermark over its children (the background), at
 * the same canvas fractions ShareImageGenerator uses, so the screen shows what will be saved.
 */
public class FloatLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ShareState state = ShareState.getInstance();
        for (TextItem item : state.textItems) {
            drawText(canvas, item);
        }
        for (Sticker sticker : state.stickers) {
            // Sticker x and y are fractions of width and height for the bitmap's top-left corner.
            canvas.drawBitmap(sticker.bitmap, sticker.x * getWidth(), sticker.y * getHeight(), null);
        }
        Watermark watermark = state.watermark;
        if (watermark != null) {
            TextItem item = watermark.textItem;
            float x = 0;
            if (item != null) {
                drawText(canvas, item);
                // The sticker centres on the middle of the watermark text. When the text sits at
                // the origin or there is no text, it centres on the left edge.
                x = item.offsetX == 0 && item.offsetY == 0 ? 0 : textLeft(item) + paint.measureText(item.text) / 2;
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Puts the sticker's bottom 1.875% of the height above the text's line, then raises it
            // by one line of text. Example: offsetY -0.1 on a 1000px view gives (0.9 - 0.01875) *
            // 1000 = 881.25, before descent and ascent move it up.
            float y = ((item == null ? 0 : item.offsetY) + 1 - 0.01875f) * getHeight() - metrics.descent
                    + metrics.ascent + metrics.leading;
            if (watermark.sticker != null) {
                canvas.drawBitmap(watermark.sticker.bitmap, x - watermark.sticker.bitmap.getWidth() / 2f,
                        y - watermark.sticker.bitmap.getHeight(), null);
            }
        }
    }

    private float textLeft(TextItem item) {
        return item.offsetX >= 0 ? item.offsetX * getWidth() : (item.offsetX + 1) * getWidth() - paint.measureText(item.text);
    }

    private void drawText(Canvas canvas, TextItem item) {
        paint.setColor(item.color);
        paint.setTypeface(item.typeface);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, item.textSize, getResources().getDisplayMetrics()));
        float x = 0, y = 0;
        if (item.offsetX != 0 || item.offsetY != 0) {
            x = textLeft(item);
            // A negative offsetY puts the baseline that fraction up from the bottom; subtracting
            // the descent keeps descenders above that line.
            y = (item.offsetY >= 0 ? item.offsetY : item.offsetY + 1) * getHeight() - paint.getFontMetrics().descent;
        }
        canvas.drawText(item.text, x, y, paint);
    }
}
