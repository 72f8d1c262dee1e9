/*
 * Shows, in a vertical RecyclerView, the actions of the AppConfig exercise list selected by
 * pageType. setPageType has to be called before loadData runs, or the field's default of 0 is
 * used. The adapter is released when the view goes away.
 */
package com.cylalor.thirtydaylib.exercise;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.base.BaseFragment;

import zalledex.formen.fitness.wali.adapter.ExerciseListAdapter;

/**
 * The exercises of one of AppConfig's lists (by page type) with their frame previews; a tap on a
 * row opens the exercise's info.
 */
public class ExerciseListFragment extends BaseFragment {
    private int pageType;
    private RecyclerView recyclerView;
    private ExerciseListAdapter adapter;

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.td_fragment_exercise_list;
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void loadData() {
        // The list is looked up again on every loadData, so it reflects AppConfig's current lists.
        adapter = new ExerciseListAdapter(getActivity(), AppConfig.getInstance(getActivity()).exerciseLists.get(pageType).actions);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // The adapter is null when the view is destroyed before loadData has run.
        if (adapter != null) {
            adapter.clearViews();
        }
        super.onDestroyView();
    }
}
