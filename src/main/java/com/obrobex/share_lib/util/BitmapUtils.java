/*
 * Decodes bitmaps from resources, files and URIs, downsamples them toward a target size and turns
 * them upright from the EXIF orientation tag. The scaled decoders run two passes: a bounds-only
 * decode, a power-of-two factor from calculateInSampleSize, then a real decode that doubles the
 * factor after each OutOfMemoryError. Rotation draws into a new bitmap from createBitmapSafely.
 * When that allocation fails, transformBitmap returns its input, so callers recycle the source
 * only if a different object comes back.
 */
package com.obrobex.share_lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * decode bitmap safely
     *
     * @return Bitmap
     */
    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap bitmap = null;
        try {
            // Any Throwable, including OutOfMemoryError, is logged and leaves the result null.
            bitmap = BitmapFactory.decodeResource(res, id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        boolean oom = false;
        Bitmap bitmap = null;
        try {
            // Allows up to three attempts, and two System.gc() requests come before each later
            // one. A null result counts as a failure, just like an exception, and null is returned
            // if all three attempts fail. An invalid size such as zero width also throws and ends
            // as null.
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (Throwable e) {
            e.printStackTrace();
            oom = true;
        }

        if (bitmap == null || oom) {
            System.gc();
            System.gc();
            oom = false;
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (Throwable e) {
                e.printStackTrace();
                oom = true;
            }
        }

        if (bitmap == null || oom) {
            System.gc();
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * get bitmap from file path, scaled to specific size
     *
     * @param context Context
     * @param width target width; if width or height is <= 0, bitmap will not be scaled
     * @param height target height; if width or height is <= 0, bitmap will not be scaled
     * @param filePath
     * @return Bitmap
     */
    public static Bitmap decodeFileScaled(Context context, int width, int height, String filePath) {
        Bitmap bitmap = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }

            int dstHeight = height;
            int dstWidth = width;

            int srcWidth, srcHeight;
            int inSampleSize;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass only fills opts.outWidth and opts.outHeight. RGB_565 applies to the
            // real decode and uses half the memory per pixel of ARGB_8888.
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            try {
                decodeUri(context, Uri.fromFile(file), opts);
            } catch (Exception e) {
                e.printStackTrace();
            }

            srcHeight = opts.outHeight;
            srcWidth = opts.outWidth;
            // A failed bounds decode reports negative sizes, which ends the method with null.
            if (srcWidth < 0 || srcHeight < 0) {
                return null;
            }
            // A non-positive target side gives a factor of 1, so the file is decoded at full size.
            inSampleSize = calculateInSampleSize(dstWidth, dstHeight, srcWidth, srcHeight);

            // Halves the factor when it would shrink a side below the target. For example, a
            // 4000x3000 file with a 1000x1600 target gets 2, but 3000 / 2 = 1500 < 1600, so 1 is
            // used. A file shorter than the target halves 1 to 0, which BitmapFactory treats as 1.
            if (Float.compare((float) srcHeight / (float) inSampleSize, (float) dstHeight) < 0
                    || (Float.compare((float) srcWidth / (float) inSampleSize, (float) dstWidth) < 0
                    && inSampleSize >= 2)) {
                opts.inSampleSize = inSampleSize / 2;
            } else {
                opts.inSampleSize = inSampleSize;
            }
            opts.inJustDecodeBounds = false;
            // Makes up to three attempts, at factors s, 2s and 4s. If every attempt runs out of
            // memory it throws, and the catch below returns null.
            Bitmap pathBmp = decodeFileWithRetry(context, filePath, opts, 2);
            if (pathBmp == null) {
                return null;
            }
            int rotation = getExifRotation(filePath);
            if (rotation != 0) {
                Bitmap rotatePathBmp = rotateBitmap(pathBmp, rotation);
                // rotateBitmap can return null and transformBitmap can return its input. The
                // source is therefore recycled only when a distinct new bitmap came back;
                // otherwise the caller would receive a recycled bitmap.
                if (rotatePathBmp != null && rotatePathBmp != pathBmp) {
                    pathBmp.recycle();
                    bitmap = rotatePathBmp;
                } else {
                    bitmap = pathBmp;
                }
            } else {
                bitmap = pathBmp;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * get bitmap from uri, scaled to specific size
     *
     * @param context Context
     * @param width target width; the larger of width and height is used for both sides
     * @param height target height; the larger of width and height is used for both sides
     * @param uri
     * @param config BitmapConfig
     * @return Bitmap
     */
    public static Bitmap decodeUriScaled(Context context, int width, int height, Uri uri, Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            int srcWidth, srcHeight;
            int inSampleSize = 1;
            int decodedWidth = width;
            int decodedHeight = height;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = config;

            decodeUri(context, uri, opts);

            srcHeight = opts.outHeight;
            srcWidth = opts.outWidth;
            if (srcWidth < 0 || srcHeight < 0) {
                return null;
            }

            // Both target sides become the larger requested one, so 720x1280 becomes 1280x1280.
            // Unlike decodeFileScaled, the factor is used without the halving check.
            decodedHeight = Math.round((decodedHeight > decodedWidth) ? decodedHeight : decodedWidth);
            decodedWidth = decodedHeight;
            inSampleSize = calculateInSampleSize(decodedWidth, decodedHeight, srcWidth, srcHeight);
            opts.inSampleSize = inSampleSize;

            opts.inJustDecodeBounds = false;
            Bitmap pathBmp = decodeUriWithRetry(context, uri, opts, 2);
            if (pathBmp == null) {
                return null;
            }
            // EXIF is read from the URI's path string. If that path does not name a readable file,
            // getExifRotation returns 0 and the bitmap stays unrotated.
            int rotation = getExifRotation(UriUtils.getUriPath(uri));
            if (rotation != 0) {
                Bitmap rotatePathBmp = rotateBitmap(pathBmp, rotation);
                if (rotatePathBmp != null && rotatePathBmp != pathBmp) {
                    pathBmp.recycle();
                    bitmap = rotatePathBmp;
                } else {
                    bitmap = pathBmp;
                }
            } else {
                bitmap = pathBmp;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取图片正常显示时候需要旋转的角度
     *
     * @return int
     */
    public static int getExifRotation(String path) {
        int rotation = 0;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                // A missing tag reads as normal. Mirrored and transposed orientations fall to
                // default, so only pure rotations give a non-zero angle, and any failure also
                // leaves 0.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                                                ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return rotation;
    }

    /**
     * @param bmp 图片
     * @param degree 旋转角度（必须是90的倍数）
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int degree) {
        Bitmap bitmap = null;
        // A null bitmap, or a degree that is not a multiple of 90, returns null.
        if (bmp != null && (degree % 90 == 0)) {
            int dstWidth;
            int dstHeight;
            // Odd multiples of 90 swap the sides, so 400x300 turned by 90 becomes 300x400.
            if ((degree % 180) != 0) {
                dstWidth = bmp.getHeight();
                dstHeight = bmp.getWidth();
            } else {
                dstWidth = bmp.getWidth();
                dstHeight = bmp.getHeight();
            }

            Matrix matrix = new Matrix();
            // Moves the center to the origin, rotates about it, then moves it to the center of the
            // output size.
            matrix.postTranslate(-bmp.getWidth() / 2.0F, -bmp.getHeight() / 2.0F);
            matrix.postRotate(degree);
            matrix.postTranslate(dstWidth / 2.0F, dstHeight / 2.0F);
            bitmap = transformBitmap(bmp, matrix);
        }
        return bitmap;
    }

    /**
     * decode Bitmap
     *
     * @param uri
     * @param opts BitmapFactory.Options
     * @return Bitmap
     */
    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        InputStream inputStream = null;

        // Only the four listed exceptions are caught. An OutOfMemoryError from decoding
        // propagates, and the retry loops rely on that.
        try {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                // With opts.inJustDecodeBounds set, this returns null and only fills the out size
                // fields, which are what the bounds passes read.
                bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
                inputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 计算压缩比
     *
     * @param dstWidth 目标宽度
     * @param dstHeight 目标高度
     * @param srcWidth 原宽度
     * @param srcHeight 原高度
     * @return int 压缩比
     */
    public static int calculateInSampleSize(int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
        int inSampleSize = 1;
        // Returns 1 when a target side is not positive or when the source already fits.
        if (dstWidth > 0 && dstHeight > 0 && (srcHeight > dstHeight || srcWidth > dstWidth)) {
            final int halfHeight = srcHeight / 2;
            final int halfWidth = srcWidth / 2;
            // Doubles while either halved source side, divided by the factor, still exceeds its
            // target, so at least one decoded side stays above its target. For 4000x3000 to
            // 1000x1000 the halves are 2000 and 1500; at factor 2 they become 1000 and 750, so 2
            // is returned and the decode is 2000x1500.
            while ((halfHeight / inSampleSize) > dstHeight || (halfWidth / inSampleSize) > dstWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * decode image from file with retry
     *
     * @return Bitmap
     */
    private static final Bitmap decodeFileWithRetry(Context context, String path, BitmapFactory.Options opts,
            int retry) {
        Bitmap bmp = null;
        do {
            try {
                bmp = decodeUri(context, Uri.fromFile(new File(path)), opts);
                // A null result means the file cannot be decoded at all, which is final and not
                // retried.
                if (bmp == null) {
                    return null;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                // Doubling the factor halves each side, so the next attempt needs about a quarter
                // of the memory; opts is changed in place.
                opts.inSampleSize = opts.inSampleSize << 1;
                retry--;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        while ((bmp == null) && (retry >= 0));

        // Reached only when every attempt ran out of memory.
        if (bmp == null) {
            throw new OutOfMemoryError();
        }
        return bmp;
    }

    /**
     * decode image from uri with retry
     *
     * @return Bitmap
     */
    public static Bitmap decodeUriWithRetry(Context context, Uri uri, BitmapFactory.Options opts, int retry) {
        Bitmap bmp = null;
        do {
            try {
                // Runs the same loop as decodeFileWithRetry, and the caller's opts keeps the last
                // sample size tried.
                bmp = decodeUri(context, uri, opts);
                if (bmp == null) {
                    return null;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                opts.inSampleSize = opts.inSampleSize << 1;
                retry--;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        while ((bmp == null) && (retry >= 0));

        if (bmp == null) {
            // oh, fatal error
            throw new OutOfMemoryError();
        }

        return bmp;
    }

    /**
     * transform bitmap ,include translate,scale,rotate
     *
     * @param bitmap
     * @param matrix Matrix
     * @return transformed bitmap, or the source bitmap if the new one could not be allocated
     */
    public static Bitmap transformBitmap(Bitmap bitmap, Matrix matrix) {
        Bitmap newBmp = null;
        // With blockSize 0, srcRect covers the whole source at 1:1 with dstRect.
        int blockSize = 0;
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        Rect srcRect = new Rect(blockSize, blockSize, srcWidth + blockSize, srcHeight + blockSize);
        RectF dstRect = new RectF(0, 0, srcWidth, srcHeight);

        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        if (matrix != null && !matrix.isIdentity()) {
            RectF dstBounds = new RectF();
            // Maps the source bounds through the matrix to size the output, so a 90-degree turn of
            // 400x300 gives 300x400.
            matrix.mapRect(dstBounds, dstRect);

            int destW = Math.round(dstBounds.width());
            int destH = Math.round(dstBounds.height());

            newBmp = createBitmapSafely(destW, destH, config);
            if (newBmp == null) {
                return bitmap;
            }

            Canvas canvas = new Canvas(newBmp);
            // Shifting by the mapped bounds' top-left corner places the transformed image at (0,
            // 0), even when the matrix moves it into negative coordinates.
            canvas.translate(-dstBounds.left, -dstBounds.top);
            canvas.concat(matrix);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        } else {
            // A null or identity matrix gives a plain copy made with Bitmap.createBitmap directly,
            // so an OutOfMemoryError here reaches the caller.
            newBmp = Bitmap.createBitmap(srcWidth, srcHeight, config);
            Canvas canvas = new Canvas(newBmp);
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }

        return newBmp;
    }
}
