/*
 * Wraps one inflated row view and caches lookups of its child views by id. On creation the holder
 * stores itself as the root view's tag, which lets getOrCreate recover it from a recycled view
 * without inflating again. findChildView then answers repeat lookups from a SparseArray.
 */
package zalledex.formen.fitness.wali.adapter2;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private Context context;
    private int position;
    private final SparseArray<View> views;
    private View rootView;

    private ViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutRes, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<>();
        this.rootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // Without this tag, getOrCreate could not recover the holder from a recycled convertView.
        this.rootView.setTag(this);
    }

    public static ViewHolder getOrCreate(Context context, View convertView, ViewGroup parent, @LayoutRes int layoutRes, int position) {
        // A non-null convertView must carry a ViewHolder tag, since it is cast directly. The
        // position is set only on creation, so a reused holder keeps the position it was first
        // built for.
        ViewHolder holder = convertView == null ?
                new ViewHolder(context, parent, layoutRes, position) :
                (ViewHolder) convertView.getTag();
        return holder;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findChildView(@IdRes int id) {
        View childView = views.get(id);
        // A null from findViewById is stored as null too, so a missing id is searched again on
        // every call.
        if (childView == null) {
            childView = rootView.findViewById(id);
            views.put(id, childView);
        }
        // Unchecked cast: a type that does not match the view fails with ClassCastException at the
        // caller.
        return (T) childView;
    }


}
