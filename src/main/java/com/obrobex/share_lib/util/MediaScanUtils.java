/*
 * Asks the system media scanner to index one file. When the scan reports no URI or throws, it
 * falls back to sending the scan-file broadcast.
 */
package com.obrobex.share_lib.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class MediaScanUtils {
    // 扫描图片
    public static void scanMediaFile(final Context context, final String path) {
        try {
            // The callback runs after the scan, and for the fallback broadcast it uses the
            // captured path rather than scannedPath.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String scannedPath, Uri uri) {
                    if (uri == null || TextUtils.isEmpty(scannedPath)) {
                        broadcastScanFile(context, path);
                        Log.e("MediaLibraryUtils", "scannerFile failed: use send broadcast scan file");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MediaLibraryUtils", "scannerFile occur exception: use send broadcast scan file");
            broadcastScanFile(context, path);
        }
    }

    public static void broadcastScanFile(Context context, String path) {
        try {
            Uri uri = Uri.parse("file://" + path);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
