/*
 * Caches a workout row's title, time, date and calorie text views, found once by id in the
 * constructor, so binding each row only has to set their text.
 */
package zalledex.formen.fitness.wali.adapter.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;

public class WorkoutViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView timeText;
    public TextView dateText;
    public TextView caloriesText;

    public WorkoutViewHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.text_workout_title);
        timeText = (TextView) itemView.findViewById(R.id.text_workout_time);
        dateText = (TextView) itemView.findViewById(R.id.tv_date);
        caloriesText = (TextView) itemView.findViewById(R.id.text_workout_calories);
    }
}
