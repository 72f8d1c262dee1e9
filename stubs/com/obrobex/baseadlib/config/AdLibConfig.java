// Stand-in for the ad library's settings (com.obrobex.baseadlib): the remote config is the fetched
// config a device keeps, the text of remote_config.json in the cache folder ("" when there is
// none), and the cache folder is in the app's cache dir.
package com.obrobex.baseadlib.config;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class AdLibConfig {

    public static String getRemoteConfig(Context context) {
        try (Scanner scanner = new Scanner(new File(getCacheDirPath(context), "remote_config.json"), "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (FileNotFoundException e) {
            return "";
        }
    }

    public static String getCacheDirPath(Context context) {
        File dir = new File(context.getCacheDir(), "ad_cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
