/*
 * Backs a ListView with a list of items of one type, inflating one layout per row and reusing
 * recycled rows through ViewHolder. For each row, getView gets or creates the holder, looks up the
 * item at that position and passes both to the subclass's bindView, which fills the row.
 */
package zalledex.formen.fitness.wali.adapter2;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Held by reference as passed in, so changes made to the caller's list appear after
     * notifyDataSetChanged.
     */
    protected List<T> items;
    protected Context context;
    protected LayoutInflater inflater;
    protected final int layoutRes;


    public BaseListAdapter(Context context, List<T> items, @LayoutRes int layoutRes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an item's id changes when it moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView brings back its old holder, so bindView must set every view it
        // uses or values from the previous item stay visible.
        ViewHolder holder = obtainHolder(position, convertView, parent);
        T item = getItem(position);
        bindView(holder, item);
        return holder.getRootView();
    }

    private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.getOrCreate(context, convertView, parent, layoutRes, position);
    }

    public abstract void bindView(ViewHolder holder, T item);

}
