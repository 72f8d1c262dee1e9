package com.cylalor.thirtydaylib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.data.AppState;
import com.cylalor.thirtydaylib.data.ImageUriCache;
import com.cylalor.thirtydaylib.exercise.BaseActionFragment;
import com.cylalor.thirtydaylib.exercise.DoActionFragment;
import com.cylalor.thirtydaylib.exercise.ReadyFragment;
import com.cylalor.thirtydaylib.exercise.RestFragment;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.model.ActionSequence;
import com.zj.lib.guidetips.DecryptInputStream;
import com.zj.lib.guidetips.ExerciseTips;
import com.zj.lib.guidetips.ExercisesUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The workout player: the ready countdown, then each exercise followed by a rest, then the result
 * screen. The screens share one WorkoutState and report back through onActionChanged.
 */
public class LWDoActionActivity extends BaseActivity implements BaseActionFragment.ActionListener {
    public static final String EXTRA_LIST = "action_list";

    public WorkoutState state;
    /** The seconds spent on the current exercise, set by the exercise screen on every tick. */
    public int elapsedSeconds;
    private BaseActionFragment fragment;
    /** The index the exercise screen was last shown at, to tell next from previous. */
    private int shownIndex;

    @Override
    public int getLayoutId() {
        return R.layout.td_activity_do_action;
    }

    @Override
    public String getPageName() {
        return "LWDoActionActivity";
    }

    @Override
    public void initData() {
        ArrayList<Action> actions = (ArrayList<Action>) getIntent().getSerializableExtra(EXTRA_LIST);
        // A notification that carries no list has nothing to play: home opens instead.
        if (actions == null || actions.isEmpty()) {
            openHome();
            return;
        }
        state = new WorkoutState(this, actions);
        state.reload(this);
        AppState.getInstance().isExercising = true;
        show(new ReadyFragment());
    }

    @Override
    protected void onStart() {
        super.onStart();
        cancelNotification();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // In the background mid-workout (not on the pause screen) a notification leads back here.
        AppConfig.NotificationListener listener = AppConfig.getInstance(this).notificationListener;
        if (listener != null && state != null && state.phase != 3 && !isFinishing()) {
            listener.onShow(getString(R.string.app_name), state.getCurrentDetail().name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (state != null) {
            AppState.getInstance().isExercising = false;
            cancelNotification();
        }
    }

    private void cancelNotification() {
        AppConfig.NotificationListener listener = AppConfig.getInstance(this).notificationListener;
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void show(BaseActionFragment next) {
        fragment = next;
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.td_fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onActionChanged(int progress) {
        if (isFinishing()) {
            return;
        }
        if (fragment instanceof DoActionFragment) {
            if (state.index >= state.actions.size()) {
                openResult();
            } else if (state.index > shownIndex) {
                show(new RestFragment());
            } else {
                showAction();
            }
        } else {
            showAction();
        }
    }

    private void showAction() {
        shownIndex = state.index;
        show(new DoActionFragment());
    }

    private void openResult() {
        if (AppConfig.getInstance(this).reminderListener != null) {
            AppConfig.getInstance(this).reminderListener.onReminder();
        }
        Class<?> resultClass = AppConfig.getInstance(this).resultActivityClass;
        if (resultClass != null) {
            Intent intent = new Intent(this, resultClass);
            intent.putExtra(EXTRA_LIST, state.actions);
            startActivity(intent);
        }
        finish();
    }

    private void openHome() {
        Class<?> home = AppConfig.getInstance(this).homeActivityClass;
        if (home != null) {
            startActivity(new Intent(this, home));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the pause/info screen, however it was left: the screen goes on.
        if (requestCode == 100 && fragment != null) {
            fragment.onReset();
            fragment.resumeTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the workout goes back to the home screen; the exercise snooze reminds of it.
        if (fragment != null) {
            fragment.pauseTimer();
        }
        if (AppConfig.getInstance(this).snoozeListener != null) {
            AppConfig.getInstance(this).snoozeListener.onSnooze();
        }
        openHome();
    }

    /**
     * The workout in progress: the list, the current exercise with its data and frames, and the
     * time spent so far.
     */
    public static class WorkoutState {
        public ArrayList<Action> actions;
        public int index;
        /** 3 while the pause/info screen is open, 2 once the screen goes on again. */
        public int phase;
        public Action currentAction;
        public ActionDetail currentDetail;
        /** The workout's time so far in ms, added to as each exercise ends. */
        public long startedAt;
        public int durationSeconds;
        /** The coach's tip for the current exercise. */
        public String ttsTip;
        /** The asset paths of the current exercise's frames. */
        public ArrayList<String> images = new ArrayList<>();
        private Context context;

        public WorkoutState(Context context, ArrayList<Action> actions) {
            this.context = context.getApplicationContext();
            this.actions = actions;
        }

        public Action getCurrentAction() {
            return currentAction;
        }

        public ActionDetail getCurrentDetail() {
            return currentDetail;
        }

        /**
         * Loads the exercise at index. Past the end the last one stays current, so the finished
         * workout can still be saved.
         */
        public void reload(Context context) {
            if (actions == null || actions.isEmpty()) {
                return;
            }
            currentAction = actions.get(Math.max(0, Math.min(index, actions.size() - 1)));
            ExerciseTips tips = ExercisesUtils.getInstance(context).exerciseTips.get(currentAction.actionId);
            ActionDetail detail = new ActionDetail();
            if (tips != null) {
                detail.name = tips.name;
                detail.alternation = tips.alternation;
                detail.videoUrl = tips.videoUrl;
                ttsTip = tips.description;
            } else {
                ttsTip = "";
            }
            images = new ArrayList<>();
            ActionSequence sequence = ImageUriCache.getUriGroup(context, currentAction.actionId);
            if (sequence != null) {
                for (int i = 0; i < sequence.getFrameCount(); i++) {
                    images.add(sequence.getFrame(i).getAssetPath());
                }
                if (sequence.getFrameCount() > 0) {
                    detail.frameDelay = sequence.getFrame(0).getDuration();
                }
            }
            currentDetail = detail;
        }

        public boolean isTimedAction() {
            return currentAction != null && "s".equals(currentAction.unit);
        }

        public boolean isCoachTipEnabled() {
            return Prefs.isVoiceEnabled(context);
        }

        /** The current exercise's video link, "" when it has none. */
        public String getVideoUrl() {
            return currentDetail != null && currentDetail.videoUrl != null ? currentDetail.videoUrl : "";
        }

        public ArrayList<String> getImagePaths(Context context) {
            return images;
        }

        /**
         * The frame at i (wrapped around), or null when the exercise has no frames.
         */
        public Bitmap getBitmap(Context context, int i) {
            if (images.isEmpty()) {
                return null;
            }
            try {
                InputStream in = context.getAssets().open(images.get(i % images.size()));
                try {
                    return BitmapFactory.decodeStream(new DecryptInputStream(in));
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * What the player shows and says of an exercise.
     */
    public static class ActionDetail {
        public String name = "";
        public boolean alternation;
        public String videoUrl = "";
        /** How long each frame shows, in ms. */
        public int frameDelay = 1000;
    }
}
