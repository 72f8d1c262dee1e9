package com.cylalor.thirtydaylib.widget.adapter;

import android.view.View;
import android.widget.TextView;

import zalledex.formen.fitness.wali.adapter2.ViewHolder;

/**
 * A row of CommonAdapter: the app's ViewHolder with the library's accessor names.
 */
public class CommonViewHolder {
    private final ViewHolder holder;

    CommonViewHolder(ViewHolder holder) {
        this.holder = holder;
    }

    public <T extends View> T getView(int id) {
        return holder.findChildView(id);
    }

    public CommonViewHolder setText(int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }
}
