package com.cylalor.thirtydaylib.advert;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that last started a video, without keeping it alive.
 */
public class ActivityRegistry {

    private static ActivityRegistry instance;

    private WeakReference<Activity> current;

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    public void register(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
