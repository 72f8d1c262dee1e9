/*
 * Builds ACTION_SEND and ACTION_VIEW intents for a saved image or file and starts them from the
 * given activity. Each file becomes a content URI under the authority made of the app's package
 * name plus ProviderConfig.authoritySuffix. The read-permission flag is added so the receiving app
 * can open that URI. The chooser variants and openFile go through start, which prints and drops
 * ActivityNotFoundException. shareToPackage catches that exception itself and falls back to the
 * chooser.
 */
package com.obrobex.share_lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.obrobex.share_lib.state.ProviderConfig;

import java.io.File;

/**
 * Intents that hand the saved image to other apps through the library's FileProvider.
 */
public class ShareIntents {

    public static void shareImage(Activity activity, String imagePath) {
        start(activity, Intent.createChooser(sendIntent(activity, imagePath, "image/*"), null));
    }

    public static void shareByEmail(Activity activity, String imagePath) {
        start(activity, Intent.createChooser(sendIntent(activity, imagePath, "message/rfc822"), null));
    }

    /**
     * Falls back to the chooser when the app is not installed.
     */
    public static void shareToPackage(Activity activity, String packageName, String imagePath) {
        Intent intent = sendIntent(activity, imagePath, "image/*");
        // setPackage limits resolution to that one app, so startActivity throws
        // ActivityNotFoundException when it is absent, and the catch below turns that into the
        // chooser.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            shareImage(activity, imagePath);
        }
    }

    public static void openFile(Activity activity, File file, String packageName, String title, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(activity, file), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        // A null title starts the intent directly; otherwise the user picks an app from a chooser
        // with that title.
        start(activity, title == null ? intent : Intent.createChooser(intent, title));
    }

    private static Uri getUri(Activity activity, File file) {
        // The authority must match a FileProvider declared by the app, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ProviderConfig.authoritySuffix, file);
    }

    /**
     * Without an image (saving failed) nothing is attached.
     */
    private static Intent sendIntent(Activity activity, String imagePath, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        if (imagePath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, getUri(activity, new File(imagePath)));
            // The grant flag lets the receiving app read the content URI without the file itself
            // being public.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
