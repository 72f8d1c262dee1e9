/*
 * Opens a URL with ACTION_VIEW. The intent is first pinned to the Play Store package when that app
 * is installed, and otherwise any app that handles the URL may open it. getInstance lazily creates
 * one shared instance.
 */
package com.cylalor.thirtydaylib.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens store pages in the Play Store app when it is installed, otherwise in a browser.
 */
public class PlayStoreHelper {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static PlayStoreHelper instance;

    public static synchronized PlayStoreHelper getInstance() {
        if (instance == null) {
            instance = new PlayStoreHelper();
        }
        return instance;
    }

    /**
     * Presence is judged only by whether the package lookup succeeds.
     */
    public boolean hasGooglePlay(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (hasGooglePlay(activity)) {
            // setPackage limits resolution to the store app alone.
            intent.setPackage(PLAY_STORE_PACKAGE);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // If the store app cannot handle this URL, the pin is removed so the call below
                // can reach a browser.
                intent.setPackage(null);
            }
        }
        // Reached when no store app is installed, or after the pinned attempt failed.
        activity.startActivity(intent);
    }
}
