/*
 * Tests whether a package is installed by looking it up in the PackageManager, and shares a
 * plain-text message with the app's store page address. getInstance lazily creates one shared
 * instance. The methods keep no state between calls.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds the installed mail app for feedback mails, and shares the app's store link.
 */
public class MailAppChecker {
    private static MailAppChecker instance;

    public static synchronized MailAppChecker getInstance() {
        if (instance == null) {
            instance = new MailAppChecker();
        }
        return instance;
    }

    public boolean isGmailInstalled(Context context) {
        return isInstalled(context, "com.google.android.gm");
    }

    public boolean isEmailInstalled(Context context) {
        return isInstalled(context, "com.android.email");
    }

    /**
     * A NameNotFoundException from the lookup means the package is absent. Any package found
     * counts as installed.
     */
    private boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareApp(Context context, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The address is built from this app's own package name, so each app using the library
        // shares its own page.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " https://play.google.com/store/apps/details?id="
                + context.getPackageName());
        // The chooser lets the user pick the target app and shows appName as its title.
        context.startActivity(Intent.createChooser(intent, appName));
    }
}
