/*
 * Delivers RecyclerView item clicks as adapter positions. One instance is stored in the
 * RecyclerView's tag under item_click_support, so attachTo returns that same instance on later
 * calls. As each child view attaches to the window, the attach listener gives it the shared
 * internal click and long-click listeners. Those look up the child's ViewHolder and pass its
 * current adapter position to the registered callback.
 */
package zalledex.formen.fitness.wali.views.weightsetdialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import zalledex.formen.fitness.wali.R;

public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition follows the adapter's current data, not the position the view
                // was bound at.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                clickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener internalLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            if (longClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                result = longClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }
            return result;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Only children that attach while a listener is set get wired; a listener set later
            // reaches views already attached only when they attach again.
            if (clickListener != null) {
                view.setOnClickListener(internalClickListener);
            }
            if (longClickListener != null) {
                view.setOnLongClickListener(internalLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets attachTo find this instance again instead of adding a second attach
        // listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }


    /**
     * Returns the click support attached to the given RecyclerView,
     * creating and attaching a new one on first use.
     */
    public static ItemClickSupport attachTo(RecyclerView recyclerView) {
        ItemClickSupport existing = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (existing == null) {
            return new ItemClickSupport(recyclerView);
        }
        return existing;
    }

    public static interface OnItemClickListener {
        void onItemClick(RecyclerView parent, int position, View view);
    }

    public static interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, int position, View view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }
}
