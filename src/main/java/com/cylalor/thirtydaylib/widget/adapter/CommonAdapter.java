/*
 * Overrides getView so that every row is bound through convert, which also receives the row
 * position. The library's ViewHolder is obtained for the row view and wrapped in a
 * CommonViewHolder before it reaches convert.
 */
package com.cylalor.thirtydaylib.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import zalledex.formen.fitness.wali.adapter2.BaseListAdapter;
import zalledex.formen.fitness.wali.adapter2.ViewHolder;

/**
 * The app's BaseListAdapter, with the row position passed to convert.
 */
public abstract class CommonAdapter<T> extends BaseListAdapter<T> {

    public CommonAdapter(Context context, List<T> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder kept with convertView when the list recycles a row, and creates one
        // with layoutRes otherwise.
        ViewHolder holder = ViewHolder.getOrCreate(context, convertView, parent, layoutRes, position);
        convert(new CommonViewHolder(holder), getItem(position), position);
        return holder.getRootView();
    }

    /**
     * Left empty because getView here binds rows through convert instead.
     */
    @Override
    public void bindView(ViewHolder holder, T item) {
    }

    public abstract void convert(CommonViewHolder holder, T item, int pos);
}
