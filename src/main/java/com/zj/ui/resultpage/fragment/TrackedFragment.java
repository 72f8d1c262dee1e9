package com.zj.ui.resultpage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zj.ui.resultpage.utils.AnalyticsTracker;

/**
 * Logs one analytics event per lifecycle step, named getLogTag() plus the step, for example
 * "BaseResultFragment-onResume". Each event is sent after the super call.
 */
public abstract class TrackedFragment extends Fragment {
    protected abstract String getLogTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackEvent(getLogTag() + "-onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalyticsTracker.getInstance().trackEvent(getLogTag() + "-onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackEvent(getLogTag() + "-onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackEvent(getLogTag() + "-onPause");
    }
}
