/*
 * Reads the action list and the starting index from the fragment arguments, then shows the entry
 * at that index through showAction. Previous and next call move, which walks in one direction to
 * the nearest entry whose actionId has tips in ExercisesUtils. Each showAction stops the previous
 * ActionPlayer and starts a new one for the shown action's frames, and onDestroyView releases the
 * last player.
 */
package com.cylalor.thirtydaylib.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.ads.ActionPlayer;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.data.ImageUriCache;
import com.cylalor.thirtydaylib.model.Action;
import com.zj.lib.guidetips.ExerciseTips;
import com.zj.lib.guidetips.ExercisesUtils;

import java.util.ArrayList;

/**
 * One exercise of a day's list: its frames, name, count and description, with previous and next
 * through the list. Entries with no exercise data (the list's footer) are passed over.
 */
public class ExerciseInfoDialog extends DialogFragment {
    private static final String ARG_LIST = "list";
    private static final String ARG_POSITION = "position";

    private ArrayList<Action> actions;
    private int position;
    private ActionPlayer player;
    private ImageView frameImage;
    private TextView nameText;
    private TextView countText;
    private TextView descText;

    /**
     * The list travels through the arguments Bundle as a Serializable, which works because both
     * ArrayList and Action implement Serializable.
     */
    public static ExerciseInfoDialog newInstance(ArrayList<Action> list, int position) {
        ExerciseInfoDialog dialog = new ExerciseInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST, list);
        args.putInt(ARG_POSITION, position);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actions = (ArrayList<Action>) getArguments().getSerializable(ARG_LIST);
        position = getArguments().getInt(ARG_POSITION);
        View view = inflater.inflate(R.layout.td_dialog_exercise_info, container, false);
        frameImage = (ImageView) view.findViewById(R.id.iv_action);
        nameText = (TextView) view.findViewById(R.id.tv_action_name);
        countText = (TextView) view.findViewById(R.id.tv_action_num);
        descText = (TextView) view.findViewById(R.id.tv_introduce);
        view.findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move(-1);
            }
        });
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move(1);
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showAction();
        return view;
    }

    /**
     * Returns null for an index out of range, for a null entry, and for an actionId that has no
     * tips. All of these count as entries to skip.
     */
    private ExerciseTips tipsAt(int i) {
        if (actions == null || i < 0 || i >= actions.size() || actions.get(i) == null) {
            return null;
        }
        return ExercisesUtils.getInstance(getActivity()).exerciseTips.get(actions.get(i).actionId);
    }

    private void move(int step) {
        // For example, from position 2 with entry 3 lacking tips and entry 4 having them, move(1)
        // lands on 4. If no entry up to the end of the list has tips, position stays unchanged and
        // the screen is not updated.
        for (int i = position + step; i >= 0 && i < actions.size(); i += step) {
            if (tipsAt(i) != null) {
                position = i;
                showAction();
                return;
            }
        }
    }

    private void showAction() {
        // When the starting entry has no tips, the views keep their inflated content.
        ExerciseTips tips = tipsAt(position);
        if (tips == null) {
            return;
        }
        Action action = actions.get(position);
        nameText.setText(tips.name);
        // A unit of "s" shows the time as seconds, so 30 gives "30s". Any other unit shows a
        // count, so 12 gives "x 12".
        countText.setText(TextUtils.equals("s", action.unit) ? action.time + "s" : "x " + action.time);
        AppUtil.setHtml(descText, tips.description);
        // The old player is stopped before a new one is created for the same ImageView, so that
        // two players never draw into it.
        if (player != null) {
            player.stop(false);
        }
        // The frames are decoded for a 200 dp by 200 dp image.
        player = new ActionPlayer(getActivity(), frameImage, ImageUriCache.getUriGroup(getActivity(), action.actionId),
                AppUtil.dpToPx(getActivity(), 200), AppUtil.dpToPx(getActivity(), 200));
        player.start();
        player.setPaused(false);
    }

    @Override
    public void onDestroyView() {
        // The player is released and cleared so that the destroyed view's ImageView is no longer
        // updated.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroyView();
    }
}
