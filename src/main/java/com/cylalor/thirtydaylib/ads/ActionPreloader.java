package com.cylalor.thirtydaylib.ads;

import android.app.Activity;

import com.cylalor.thirtydaylib.data.ImageUriCache;
import com.zj.lib.guidetips.ExercisesUtils;

/**
 * Loads what the workout screen needs before it opens: the exercise data and the frame map.
 */
public class ActionPreloader {

    public static void preload(Activity activity) {
        ExercisesUtils.getInstance(activity.getApplicationContext());
        // On a first start the first call only stores the frame map text; the second parses it.
        ImageUriCache.cacheAllImageUris(activity.getApplicationContext());
        ImageUriCache.cacheAllImageUris(activity.getApplicationContext());
    }
}
