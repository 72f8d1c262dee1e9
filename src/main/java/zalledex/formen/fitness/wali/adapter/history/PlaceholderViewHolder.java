/*
 * Wraps a row view without looking up any children, so binding has nothing to set on it.
 */
package zalledex.formen.fitness.wali.adapter.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
