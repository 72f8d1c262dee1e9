/*
 * Base for the fragments shown inside LWDoActionActivity during a workout. loadData pulls the
 * activity's shared WorkoutState, and isReady is the guard that subclasses check before touching
 * it. openInfoActivity pauses the subclass timer and opens ExerciseInfoActivity for the current
 * action. Subclasses supply pauseTimer and resumeTimer and report action changes through
 * ActionListener.
 */
package com.cylalor.thirtydaylib.exercise;

import android.content.Intent;

import com.cylalor.thirtydaylib.activity.ExerciseInfoActivity;
import com.cylalor.thirtydaylib.activity.LWDoActionActivity;
import com.cylalor.thirtydaylib.base.BaseFragment;

public abstract class BaseActionFragment extends BaseFragment {
    public ActionListener listener;
    protected LWDoActionActivity.WorkoutState actionData;

    @Override
    public void loadData() {
        if (getActivity() instanceof LWDoActionActivity) {
            // actionData is the activity's own state object, so index and phase changes made
            // through it are seen by the activity and by every other fragment.
            actionData = ((LWDoActionActivity) getActivity()).state;
        }
    }


    public abstract void pauseTimer();

    public abstract void resumeTimer();

    protected String toLowerSafe(String text) {
        return text != null ? text.toLowerCase() : "";
    }

    protected boolean isReady() {
        return isAdded() && actionData != null && actionData.actions != null && actionData.getCurrentAction() != null && actionData.getCurrentDetail() != null;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void onReset() {

    }


    public void setElapsedSeconds(int seconds) {
        if (isAdded()){
            ((LWDoActionActivity) getActivity()).elapsedSeconds = seconds;
        }

    }


    public void openInfoActivity(boolean showVideo) {
        if (isReady()) {
            // Phase 3 marks the info screen as open and is set before pauseTimer. The activity,
            // not this fragment, starts the screen with request code 100, so the result is
            // delivered to the activity.
            actionData.phase = 3;
            pauseTimer();

            Intent intent = new Intent(getActivity(), ExerciseInfoActivity.class);
            intent.putExtra("data", actionData.getCurrentAction());
            intent.putExtra("from", getSourceType());
            intent.putExtra("size", actionData.actions.size());
            intent.putExtra("index", actionData.index);

            intent.putExtra("show_video", showVideo);

            getActivity().startActivityForResult(intent, 100);
        }
    }

    public void openInfo() {
        openInfoActivity(false);
    }


    /**
     * Maps the subclass to the "from" extra: ReadyFragment 0, DoActionFragment 1, RestFragment 2,
     * and any other subclass 0.
     */
    private int getSourceType() {
        int from = 0;
        if (this instanceof ReadyFragment) {
            from = 0;
        } else if (this instanceof RestFragment) {
            from = 2;
        } else if (this instanceof DoActionFragment) {
            from = 1;
        }
        return from;
    }

    public interface ActionListener {
        void onActionChanged(int progress);
    }
}
