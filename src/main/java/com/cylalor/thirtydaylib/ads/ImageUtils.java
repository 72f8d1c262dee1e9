/*
 * Renders a view into an ARGB bitmap of the requested size and writes it as a PNG file in the
 * app's cache folder. It returns the file's absolute path, or null when the size is invalid or any
 * step fails.
 */
package com.cylalor.thirtydaylib.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    /**
     * Draws the view at the given size into a PNG in the app's cache folder and returns its path,
     * or null when that fails.
     */
    public static String saveViewAsImage(Activity activity, View view, String fileName, int width, int height) {
        // Bitmap.createBitmap rejects a zero or negative size, so such a size returns null before
        // anything is allocated.
        if (width <= 0 || height <= 0) {
            return null;
        }
        FileOutputStream out = null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The view draws at its current layout. The given width and height only size the
            // bitmap, so a larger view is cut off.
            view.draw(new Canvas(bitmap));
            // getExternalCacheDir returns null when external storage is unavailable, and the
            // internal cache is used then.
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            File file = new File(dir, fileName);
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            bitmap.recycle();
            return file.getAbsolutePath();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
