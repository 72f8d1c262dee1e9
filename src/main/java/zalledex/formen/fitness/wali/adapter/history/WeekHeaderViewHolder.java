/*
 * Caches a week header row's two text views, the week label and the workout summary; they are
 * found once in the constructor so later binding needs no findViewById.
 */
package zalledex.formen.fitness.wali.adapter.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;

public class WeekHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView weekText;
    public TextView workoutInfoText;

    public WeekHeaderViewHolder(View itemView) {
        super(itemView);

        weekText = (TextView) itemView.findViewById(R.id.text_week);
        workoutInfoText = (TextView) itemView.findViewById(R.id.text_workout_info);
    }
}
