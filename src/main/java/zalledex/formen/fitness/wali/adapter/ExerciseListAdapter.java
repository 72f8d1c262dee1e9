/*
 * Fills a RecyclerView with one row per exercise, showing its name from the shared tips map, its
 * duration or rep count, and a looping frame animation from a cached action sequence. Every
 * created row holder and its ActionPlayer are kept in public lists, so the host can pause all
 * animations with stopAnimators and free them with clearViews once the list is discarded. The view
 * type of each row is the exercise's action id. Tapping a row opens an info dialog over the whole
 * list at that position.
 */
package zalledex.formen.fitness.wali.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.AppUtils;

import com.zj.lib.guidetips.ExerciseTips;
import com.zj.lib.guidetips.ExercisesUtils;
import com.cylalor.thirtydaylib.ads.ActionPlayer;
import com.cylalor.thirtydaylib.data.ImageUriCache;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.model.ActionSequence;
import com.cylalor.thirtydaylib.views.ExerciseInfoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExerciseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the parent's context in onCreateViewHolder. The row click casts it to
     * AppCompatActivity to get a fragment manager, and each new holder builds its ActionPlayer
     * with it.
     */
    private Context context;
    private ArrayList<Action> exercises;

    private int selectedIndex = 0;
    /**
     * Grows by one player for each ExerciseViewHolder created and is emptied only by clearViews.
     */
    public ArrayList<ActionPlayer> animators = new ArrayList<>();
    public ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>();
    /**
     * Keyed by action id. A row whose id has no entry is bound with no text, animation or click.
     */
    private Map<Integer, ExerciseTips> exerciseTips = new HashMap<>();
    private Map<Integer, ActionSequence> exerciseDetails;
    private int pendingIndex = -1;

    public ExerciseListAdapter(Activity context, ArrayList<Action> exercises) {
        this.context = context;
        this.exercises = exercises;
        // Tips come from the library singleton, and action sequences are looked up once here for
        // the list as given, so exercises added to the list later have no sequence in
        // exerciseDetails.
        this.exerciseTips = ExercisesUtils.getInstance(context).exerciseTips;
        exerciseDetails = ImageUriCache.getActionSequences(context, exercises);
    }

    /**
     * Only pauses the players; they keep their resources until clearViews releases them.
     */
    public void stopAnimators() {
        if (animators != null) {
            for (ActionPlayer ap : animators) {
                if (ap != null) {
                    ap.setPaused(true);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // View type -100 is the footer. Any other value is an action id from getItemViewType, so
        // holders are never shared between different actions.
        if (viewType != -100) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lw_item_action_intro_list, parent, false);
            RecyclerView.ViewHolder holder = new ExerciseViewHolder(view);
            // Recorded so clearViews can later detach its view.
            holders.add(holder);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lw_item_action_intro_list_footer, parent, false);
            return new FooterViewHolder(view);
        }
    }

    /**
     * Releases every player and detaches every recorded row view, then empties both lists.
     */
    public void clearViews() {
        // 回收资源
        if (animators != null) {
            for (ActionPlayer ap : animators) {
                if (ap != null) {
                    ap.release();
                }
            }
            animators.clear();
        }
        if (holders != null) {
            for (RecyclerView.ViewHolder holder : holders) {
                removeViewFromParent(holder.itemView);
            }
            holders.clear();
        }
    }

    private void removeViewFromParent(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                try {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    // Removes all children of the parent, not only this view; any exception is
                    // printed and ignored.
                    parent.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (exercises != null) {
            Action action = exercises.get(position);
            if (action != null) {
                // Using the id as the view type means rows for the same exercise can share
                // recycled holders, while different exercises never do.
                return action.actionId;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if ((holder instanceof ExerciseViewHolder)) {
            final ExerciseViewHolder exerciseHolder = (ExerciseViewHolder) holder;
            final Action action = exercises.get(position);
            if (action != null) {
                ExerciseTips tip = exerciseTips.get(Integer.valueOf(action.actionId));
                if (tip != null) {
                    exerciseHolder.nameText.setText(tip.name);
                    String info = "";
                    // Timed exercises (unit "s") show the time formatted as minutes and seconds;
                    // others show a count, e.g. time 12 gives "x 12".
                    if (TextUtils.equals(action.unit, "s")) {
                        info = AppUtils.formatMinutesSeconds(action.time);
                    } else {
                        info = "x " + action.time;
                    }
                    exerciseHolder.repsText.setText(info);

                    if (exerciseHolder.animator != null) {
                        // The player is given this row's sequence and started on every bind, and
                        // unpausing undoes an earlier stopAnimators.
                        ActionSequence sequence = exerciseDetails.get(action.actionId);
                        exerciseHolder.animator.setActionSequence(sequence);
                        exerciseHolder.animator.start();
                        exerciseHolder.animator.setPaused(false);
                    }

                    // info
                    exerciseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured when the row is bound, so the dialog opens at
                            // the index the row had at its last bind.
                            ExerciseInfoDialog detail = ExerciseInfoDialog.newInstance(exercises, position);
                            detail.show(((AppCompatActivity) context).getSupportFragmentManager(), "DialogExerciseInfo");
                        }
                    });
                }
            }
        }


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.exercises.size();
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView repsText;
        public ImageView imageView;
        public ActionPlayer animator;

        public ExerciseViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_action_name);
            imageView = (ImageView) itemView.findViewById(R.id.tv_action_image);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            imageView.setLayoutParams(params);
            // Each holder gets its own 100 by 100 player, registered in the adapter's list so it
            // can be paused and released with the rest.
            animator = new ActionPlayer(context, imageView, 100, 100);
            animators.add(animator);
            repsText = (TextView) itemView.findViewById(R.id.tv_action_num);

        }
    }
}
