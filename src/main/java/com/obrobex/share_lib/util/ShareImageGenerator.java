/*
 * Renders the edit held in ShareState onto a square bitmap, saves it as a JPEG in ShareState.path
 * and passes the path to a listener, all on the calling thread. generateAtSize sets canvasWidth,
 * canvasHeight and scale before the draw helpers read them. It then layers a white fill, the
 * background, text items, stickers and the watermark. An OutOfMemoryError at one size retries at
 * the next smaller entry of sizes, down to 360.
 */
package com.obrobex.share_lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.util.TypedValue;

import com.obrobex.share_lib.model.Sticker;
import com.obrobex.share_lib.model.TextItem;
import com.obrobex.share_lib.model.Watermark;
import com.obrobex.share_lib.state.ShareState;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShareImageGenerator {
    int canvasHeight;

    /**
     * Must stay in descending order, because a retry takes the first entry below the size that
     * failed.
     */
    public final int[] sizes = new int[]{1920, 1024, 720, 540, 360};

    int canvasWidth;

    float scale = 1f;

    public void generate(Context context, OnImageSavedListener listener) {
        generateAtSize(context, 1920, listener);
    }

    private void generateAtSize(Context context, int targetSize, OnImageSavedListener listener) {
        try {
            canvasHeight = canvasWidth = targetSize;
            // Maps the display width to the canvas side: a 1080-pixel-wide display and a 1920
            // canvas give a scale of about 1.78.
            scale = targetSize / (float) context.getResources().getDisplayMetrics().widthPixels;
            Bitmap result = BitmapUtils.createBitmapSafely(targetSize, targetSize, Bitmap.Config.ARGB_8888);
            if (result == null) {
                // A failed allocation gives null here; the smaller sizes below then apply.
                throw new OutOfMemoryError();
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            //先绘制白色背景
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, targetSize, targetSize, paint);
            //绘制背景图
            drawBackground(context, canvas, paint);
            //绘制元素
            drawStickersAndText(context, canvas, paint);
            String path = saveBitmap(result, listener);
            Log.e("share_log", String.valueOf(path));
            if (listener != null) listener.onImageSaved(path);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            if (targetSize == 360) {
                throw new OutOfMemoryError("Try all size but still OOM");
            }
            // Walks through 1920, 1024, 720, 540 and 360. The return stops after the first smaller
            // size, and a failure there continues the chain.
            for (int i = 0; i < sizes.length; i++) {
                if (sizes[i] < targetSize) {
                    generateAtSize(context, sizes[i], listener);
                    return;
                }
            }
        }
    }

    private String saveBitmap(Bitmap bitmap, OnImageSavedListener listener) {
        String path = null;
        try {
            // Names have one-second resolution, so two images saved in the same second share a
            // name and the later one replaces the earlier.
            File imageFile = new File(ShareState.getInstance().path +
                    "/" + createFileName() + ".jpg");
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            path = imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private String createFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    private void drawBackground(Context context, Canvas canvas, Paint paint) {
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        //背景可以是图片也可以是颜色
        Bitmap bitmap;
        // A photo URI takes priority and is decoded toward the canvas side, instead of using the
        // screen-sized background bitmap.
        if (ShareState.getInstance().uri != null) {
            bitmap = BitmapUtils.decodeUriScaled(context, canvasWidth, canvasWidth, ShareState.getInstance().uri, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = ShareState.getInstance().background;
        }
        float[] values = new float[9];
        ShareState.getInstance().matrix.getValues(values);
        // Only the scale and translation entries grow with scale, so a 100-pixel screen offset
        // becomes about 178 canvas pixels. Skew and perspective are copied unchanged.
        values[Matrix.MSCALE_X] *= scale;
        values[Matrix.MSCALE_Y] *= scale;
        values[Matrix.MTRANS_X] *= scale;
        values[Matrix.MTRANS_Y] *= scale;
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setValues(values);
        Bitmap shown = ShareState.getInstance().background;
        if (ShareState.getInstance().uri != null && bitmap != null && shown != null) {
            // The on-screen matrix is made for the smaller photo decoded for the screen.
            matrix.preScale(shown.getWidth() / (float) bitmap.getWidth(), shown.getHeight() / (float) bitmap.getHeight());
        }
        paint.reset();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // The filter stays on the canvas for all later sticker and text draws.
        canvas.setDrawFilter(drawFilter);
        // If the URI decode fails, the background bitmap is not used in its place, which leaves
        // the white fill.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    private void drawStickersAndText(Context context, Canvas canvas, Paint paint) {
        //文字
        ArrayList<TextItem> texts = ShareState.getInstance().textItems;
        if (texts != null) {
            for (TextItem item : texts) {
                drawTextItem(context, canvas, paint, item);
            }
        }

        //贴纸
        ArrayList<Sticker> stickers = ShareState.getInstance().stickers;
        if (stickers != null) {
            for (Sticker sticker : stickers) {
                // Positions are fractions of the canvas, so x = 0.25 on 1920 puts the left edge at
                // 480. Sticker bitmaps keep their own size.
                float x = sticker.x * canvasWidth;
                float y = sticker.y * canvasHeight;
                // The paint keeps whatever the last text item or drawBackground set, including
                // alpha.
                canvas.drawBitmap(sticker.bitmap, x, y, paint);
            }
        }

        Watermark watermark = ShareState.getInstance().watermark;
        if (watermark != null) {
            TextItem item = watermark.textItem;
            if (item != null) {
                // Drawing this text first leaves its size and typeface in the paint, which
                // measureText below needs.
                drawTextItem(context, canvas, paint, item);
            }
            if (watermark.sticker != null) {
                // A failed scale becomes an OutOfMemoryError, so generateAtSize retries at a
                // smaller size.
                Bitmap sticker = scaleBitmap(watermark.sticker.bitmap, scale, scale);
                if (sticker == null) {
                    throw new OutOfMemoryError();
                }
                float x;
                // Centers the sticker on the text. With a non-negative offsetX the text starts at
                // offsetX times the width, so half its width is added. With a negative one the
                // text ends at (offsetX + 1) times the width, so half is subtracted.
                if (item == null || item.offsetX == 0 && item.offsetY == 0) {
                    x = 0;
                } else {
                    if (item.offsetX >= 0) {
                        x = item.offsetX * canvasWidth + paint.measureText(item.text) / 2;
                    } else {
                        x = (item.offsetX + 1) * canvasWidth - paint.measureText(item.text) / 2;
                    }
                }
                x -= sticker.getWidth() / 2f;
                // With a negative offsetY, this puts the sticker's bottom 0.01875 of the height
                // (36 px at 1920) above the text's ascent line. Ascent is negative, so adding it
                // moves the sticker up.
                float y = ((item == null ? 0 : item.offsetY) + 1 - 0.01875f) * canvasHeight - paint.getFontMetrics().descent
                        + paint.getFontMetrics().ascent + paint.getFontMetrics().leading - sticker.getHeight();
                paint.reset();
                paint.setAntiAlias(true);
                canvas.drawBitmap(sticker, x, y, paint);
                //释放缩放后的bitmap
                sticker.recycle();
            }
        }
    }

    private void drawTextItem(Context context, Canvas canvas, Paint paint, TextItem item) {
        if (item != null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(item.color);
            // Converts sp to pixels, then applies scale: 14 sp at a scaled density of 3 is 42 px,
            // or about 75 px at scale 1.78.
            float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, item.textSize, context.getResources().getDisplayMetrics());
            paint.setTextSize(fontSize * scale);
            if (item.typeface != null) {
                paint.setTypeface(item.typeface);
            }
            float x, y;
            if (item.offsetX == 0 && item.offsetY == 0) {
                x = 0;
                y = 0;
            } else {
                // A non-negative offset measures the left edge from the left. A negative one
                // measures the right edge back from the right, so -0.1 on 1920 ends the text at
                // 1728.
                if (item.offsetX >= 0) {
                    x = item.offsetX * canvasWidth;
                } else {
                    x = (item.offsetX + 1) * canvasWidth - paint.measureText(item.text);
                }
                // Subtracting descent keeps descenders on the computed line, and a negative
                // offsetY counts up from the bottom.
                if (item.offsetY >= 0) {
                    y = item.offsetY * canvasHeight - paint.getFontMetrics().descent;
                } else {
                    y = (item.offsetY + 1) * canvasHeight - paint.getFontMetrics().descent;
                }
            }
            canvas.drawText(item.text, x, y, paint);
        }
    }

    /**
     * Receives the saved file's absolute path, or null if saving failed.
     */
    public interface OnImageSavedListener {
        void onImageSaved(String imagePath);
    }

    public Bitmap scaleBitmap(Bitmap src, float scaleX, float scaleY) {
        // Sizes are truncated, so 100x51 at 1.5 gives 150x76. A side that truncates to 0 fails
        // allocation and returns null.
        int outWidth = (int) (src.getWidth() * scaleX);
        int outHeight = (int) (src.getHeight() * scaleY);
        Bitmap bitmap = BitmapUtils.createBitmapSafely(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        } else {
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(src, matrix, paint);
            return bitmap;
        }
    }
}
