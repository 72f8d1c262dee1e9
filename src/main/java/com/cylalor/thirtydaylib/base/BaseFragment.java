package com.cylalor.thirtydaylib.base;

import android.view.View;

/**
 * The app's BaseFragment under the library's hook names: findViews runs as initViews, then
 * loadData as initData.
 */
public abstract class BaseFragment extends zalledex.formen.fitness.wali.base.BaseFragment {

    @Override
    public void initViews() {
        findViews();
    }

    @Override
    public void initData() {
        loadData();
    }

    public View findViewById(int id) {
        return findViewById2(id);
    }

    public abstract void findViews();

    public abstract void loadData();
}
