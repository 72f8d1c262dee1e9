package com.cylalor.thirtydaylib.activity;

import android.app.Activity;
import android.os.Bundle;

import zalledex.formen.fitness.wali.ads.AdManager;

/**
 * Started by the splash with no UI: it starts loading the report page's banner, then finishes.
 */
public class EmptyActivityForBannerAd extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().loadAd(this);
        finish();
    }
}
