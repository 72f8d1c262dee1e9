package com.cylalor.thirtydaylib.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.ads.AdConfig;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;

import zalledex.formen.fitness.wali.ads.AdManager;

/**
 * Base of the screens. Screens override one of two families of hooks (findViews/initViews/
 * initData/initActionBar/setupToolbar with getPageName, or onLayoutReady/onViewsReady/
 * setupActionBar with getTitleText); onCreate calls both families in this order: layout and
 * toolbar, view lookup, view setup, data, then the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    /** The page name, used in page-view and ad event logs. */
    public String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        tag = getPageName();
        AnalyticsLogger.logViewItem(this, tag);
        findViews();
        onLayoutReady();
        initViews();
        initListeners();
        initData();
        onViewsReady();
        initActionBar();
        setupToolbar();
        setupActionBar();
    }

    public abstract int getLayoutId();

    public void findViews() {
    }

    public void onLayoutReady() {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    public void onViewsReady() {
    }

    public void initActionBar() {
    }

    public void setupToolbar() {
    }

    public void setupActionBar() {
    }

    /**
     * The page name; screens give it under one of getTitleText, getPageTitle or getScreenName.
     */
    public String getPageName() {
        return getTitleText();
    }

    public String getTitleText() {
        return getPageTitle();
    }

    public String getPageTitle() {
        return getScreenName();
    }

    public String getScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * Starts loading the shared banner, unless ads are off.
     */
    public void initAd() {
        if (AdConfig.shouldShowAds(this)) {
            AdManager.getInstance().loadAd(this);
        }
    }
}
