/*
 * Holds a row with a title, a progress text, a status icon and a RoundProgressBar, and turns taps
 * on its root layout into a position callback. The constructor registers the holder itself as the
 * root's click listener; whoever binds the row sets listener, and taps before that are ignored.
 * The position reported is getAdapterPosition(), which RecyclerView gives as NO_POSITION while a
 * pending layout change is unresolved.
 */
package zalledex.formen.fitness.wali.adapter.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.views.RoundProgressBar;

public class WorkoutStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RoundProgressBar progressBar;

    public final ViewGroup rootLayout;
    public final TextView titleView;
    public final TextView progressView;
    public WorkoutStatusViewHolder.OnPositionClickListener listener;
    public final ImageView statusIcon;

    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }

    public WorkoutStatusViewHolder(View itemView) {
        super(itemView);
        statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
        rootLayout = (ViewGroup) itemView.findViewById(R.id.ly_root);
        rootLayout.setOnClickListener(this);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        progressView = (TextView) itemView.findViewById(R.id.tv_progress);
        progressBar = (RoundProgressBar) itemView.findViewById(R.id.progressbar);
    }

    @Override
    public void onClick(View v) {
        // Only taps on ly_root are forwarded, with getAdapterPosition() as the position.
        if (v.getId() == R.id.ly_root && listener != null) {
            listener.onPositionClick(getAdapterPosition());
        }
    }

}
