/*
 * Runs one action of a workout: it animates the exercise frames, counts seconds, speaks cues
 * through TtsManager, and moves the shared WorkoutState to the next or previous action. A
 * java.util.Timer ticks once a second on its own thread, updates count and progress, and posts to
 * a main-thread Handler. Message 0 redraws the clock, message 1 shows the next frame, and message
 * 2 ends a timed action. Ticks and frames stop while state is paused or isStopped is set. loadData
 * starts everything through updateViews, and switchAction records the step, saves day progress
 * and, through stopAction, stops the loops and notifies the listener.
 */
package com.cylalor.thirtydaylib.exercise;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.lib.tts.SpeechItem;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.listener.SpeechCallback;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.common.ExerciseConfig;
import com.cylalor.thirtydaylib.common.SafeClickListener;
import com.cylalor.thirtydaylib.record.StatsRecorder;
import com.cylalor.thirtydaylib.record.WorkoutRecorder;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.ads.SoundPlayer;
import com.cylalor.thirtydaylib.views.VoiceDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DoActionFragment extends BaseActionFragment {
    private final int modeNone = 0;
    private final int modeFirst = 1;
    private final int modeSecond = 2;
    /**
     * Seconds counted in the current action for both timed and rep-based actions. Each tick copies
     * it to the activity's elapsedSeconds and to actionData.durationSeconds, and switchAction
     * converts it to milliseconds for startedAt.
     */
    public int count;
    private RelativeLayout bottomLayout;
    private LinearLayout actionLayout;
    private ImageView videoButton;
    private ImageView exerciseImage;
    private TextView timeText;
    private ProgressBar actionProgress;
    private FloatingActionButton finishButton;
    private TextView countText;
    private TextView infoText;
    private ImageView soundButton;
    private ImageView pauseButton;

    private RelativeLayout fabLayout;
    private LinearLayout progressBgLayout;
    private ProgressBar totalProgress;
    private Timer timer;
    private Runnable speakTask;
    /**
     * Holds the count at which the last coach tip was queued.
     */
    private int lastCount;
    private boolean isSpeaking;
    private boolean isStopped;
    /**
     * For timed actions, the seconds done, which is the value shown on actionProgress; the clock
     * shows time minus this. seekTo sets it from a restored elapsed time.
     */
    private int progress;
    private boolean isTimeBased;
    private ImageView infoImage;
    private FloatingActionButton debugFinishButton;

    private ArrayList<String> actionImages = new ArrayList<>();
    /**
     * Index of the next frame that message 1 shows; the handler wraps it back to 0 past the last
     * image.
     */
    private int imageIndex;
    private boolean isPremium;
    private long elapsedTime;
    /**
     * Set by seekTo so that the next resetProgress keeps the restored counters once instead of
     * zeroing them.
     */
    private boolean isRestored;
    /**
     * Set when a timed action overran by one tick, so that switchAction subtracts that tick from
     * startedAt.
     */
    private boolean isTimeUp;
    /**
     * Either stateRunning (10) or statePaused (11). While paused, timer ticks still fire but count
     * nothing, and the frame loop stops rescheduling itself.
     */
    private int state = 10;
    private ImageView preButton;
    private ImageView nextButton;
    private ImageButton backButton;
    private final int stateRunning = 10;
    private final int statePaused = 11;

    /**
     * Created on the thread that builds the fragment, so the UI updates that the timer thread
     * posts run there. The callback drops every message once isReady fails, for example after the
     * fragment is detached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isReady()) {
                if (msg.what == 0) {
                    // update clock
                    if (state != statePaused) {
                        if (isReady()) {
                            actionProgress.setProgress(progress);

                            if (actionData.getCurrentAction() != null) {
                                // The remaining time is the total minus progress, e.g. time 30 and
                                // progress 12 give "18/30\"".
                                int totalTime = actionData.currentAction.time;
                                int time = totalTime - progress;
                                AppUtil.setText(timeText, time + "/" + totalTime + "\"");
                            }
                        }
                    }
                } else if (msg.what == 1) {
                    // update image
                    if (!isStopped) {
                        if (state != statePaused) {
                            if (!isStopped) {
                                // Restarts the frame cycle: with 4 images, indexes 0 to 3 are
                                // shown, and index 4 becomes 0.
                                if (imageIndex > actionImages.size() - 1) {
                                    imageIndex = 0;
                                }
                                Bitmap bitmap = null;
                                try {
                                    // Loading errors, including OutOfMemoryError, are only
                                    // printed, so a frame that fails is skipped and the loop goes
                                    // on.
                                    bitmap = actionData.getBitmap(getActivity(), imageIndex);
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        exerciseImage.setImageBitmap(bitmap);
                                    }
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Message 1 reschedules itself after the action's frameDelay, so one
                            // send keeps the animation running until pauseTimer removes the
                            // pending message or state becomes paused.
                            imageIndex++;
                            sendEmptyMessageDelayed(1, actionData.currentDetail.frameDelay);
                        }
                    }
                } else if (msg.what == 2) {
                    // The timer sends this after a timed action's last second, which moves on
                    // exactly like the finish button.
                    switchAction(true);
                }
            }
        }
    };
    int counter = 0;

    @Override
    public int getLayoutId() {
        return R.layout.td_fragment_action;
    }

    @Override
    public void loadData() {
        // super.loadData fetches actionData from the activity. isStopped is cleared so that the
        // timer started in updateViews counts from the first tick.
        super.loadData();
        isStopped = false;
        if (isReady()) {
            updateViews();

            // The extra finish button is only offered in debug mode, and only for timed actions,
            // which otherwise cannot be skipped from the bottom bar.
            if (ExerciseConfig.isDebugMode && actionData.isTimedAction()) {
                debugFinishButton.setVisibility(View.VISIBLE);
            } else {
                debugFinishButton.setVisibility(View.GONE);
            }
            finishButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    switchAction(true);

                }
            });
            debugFinishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchAction(true);
                }
            });
            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isReady()) {
                            // Opening the info screen with the video also pauses the timer and
                            // sets phase 3 through openInfoActivity.
                            openInfoActivity(true);
                            String actionName = actionData.getCurrentDetail().name;
                            AnalyticsLogger.logEvent(getActivity(), "DoActionActivity", "运动界面点击看视频", "" +
                                    actionName);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isReady()) {
                        AnalyticsLogger.logEvent(getActivity(), "DoActionActivity", "运动界面点击声音", "");
                        showVoiceDialog();
                    }
                }
            });
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        AnalyticsLogger.logEvent(getActivity(), "DoActions页面", "运动页面暂停", "");
                        // openInfo pauses the timer through openInfoActivity. Setting state to
                        // paused also stops ticks and frames until onReset sets it back to
                        // running.
                        openInfo();
                        state = statePaused;
                    }
                }
            });

            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        AnalyticsLogger.logEvent(getActivity(), "运动界面", "点击说明", "");
                        state = statePaused;
                        openInfo();
                        // pauseTimer already ran inside openInfo when isReady held. Calling it
                        // again here also stops the loops when openInfo returned early.
                        pauseTimer();
                    }
                }
            });


            preButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back clamps the index at 0, so on the first action this restarts the
                    // same action.
                    switchAction(false);
                    AnalyticsLogger.logEvent(getActivity(), "运动界面", "上一个动作", "");
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchAction(true);
                    AnalyticsLogger.logEvent(getActivity(), "运动界面", "下一个动作", "");
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // speak the exercise intro once the views are set up
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so that the intro is spoken after the listeners and views above are
                    // set up.
                    speakIntro();
                }
            });


        }
    }

    /**
     * Queues the intro as separate utterances: the "do the exercise" phrase, the action's time as
     * a number, "seconds" for timed actions, then the action name. Rep-based actions that
     * alternate sides also get half the count and "each side". Nothing is queued when TTS is
     * already speaking. isSpeaking stays true, muting tick sounds, until the callback sees the
     * last phrase.
     */
    private void speakIntro() {
        try {
            if (isReady()) {
                SpeechCallback callback = new SpeechCallback() {

                    @Override
                    public void onSpeakFinished(String text) {
                        if (isReady()) {
                            // The callback clears isSpeaking only for premium users. For others,
                            // isSpeaking stays true until another path such as the voice dialog
                            // clears it.
                            if (AppConfig.getInstance(getActivity()).isPremium()) {
                                String actionName = actionData.getCurrentDetail().name;
                                if (!actionData.getCurrentDetail().alternation) {
                                    if (TextUtils.equals(text, toLowerSafe(actionName))) {
                                        isSpeaking = false;
                                    }
                                }
                                if (actionData.getCurrentDetail().alternation) {
                                    if (TextUtils.equals(text, toLowerSafe(getString(R.string.td_each_side)))) {
                                        isSpeaking = false;
                                    }
                                }
                                if (TextUtils.equals(text, toLowerSafe(getString(R.string.td_each_side)))) {
                                    isSpeaking = false;
                                }
                            }
                        }
                    }
                };

                if (!TtsManager.getInstance().isSpeaking(getActivity())) {
                    isSpeaking = true;
                    TtsManager.getInstance().speak(getActivity(), toLowerSafe(getString(R.string.td_do_the_exercise)), false);
                    String actionNum = actionData.getCurrentAction().time + "";

                    TtsManager.getInstance().speak(getActivity(), toLowerSafe(actionNum), false);
                    if (actionData.isTimedAction()) {
                        TtsManager.getInstance().speak(getActivity(), toLowerSafe(getString(R.string.td_seconds)), false);
                    }
                    TtsManager.getInstance().speakWithCallback(getActivity(), toLowerSafe(actionData.getCurrentDetail().name), false, callback);

                    if (!actionData.isTimedAction()) {
                        if (actionData.getCurrentDetail().alternation) {
                            // The count is split per side with integer division, e.g. time 20 says
                            // "10", and time 15 says "7".
                            String num = actionData.getCurrentAction().time / 2 + "";
                            TtsManager.getInstance().speak(getActivity(), toLowerSafe(num), false);
                            TtsManager.getInstance().speakWithCallback(getActivity(), toLowerSafe(getString(R.string.td_each_side)), false, callback);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isStopped, so timer ticks stop counting, and drops pending clock and frame messages.
     * The Timer itself keeps running and is only replaced by startTimer.
     */
    @Override
    public void pauseTimer() {
        try {
            isStopped = true;
            handler.removeMessages(0);
            handler.removeMessages(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resumeTimer() {
        // Clears isStopped, restarts the frame loop, and starts a fresh timer from the current
        // progress.
        isStopped = false;
        handler.sendEmptyMessage(1);
        startTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The segment bar is built again on each resume, so it reflects the current index after
        // returning from another screen.
        initProgressBar();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops the timer thread from posting to a fragment that is going away.
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onReset() {
        // Undoes the pause from the info screen: state returns to running and phase 2 replaces the
        // phase 3 set in openInfoActivity. isStopped is left for resumeTimer to clear.
        state = stateRunning;
        if (actionData != null) {
            actionData.phase = 2;
        }
    }

    /**
     * Shows the voice settings dialog and pauses while it is open, but only when running. On
     * dismiss, a paused state becomes running again and the frame loop is restarted with message
     * 1.
     */
    private void showVoiceDialog() {
        if (isReady()) {
            VoiceDialog dialog = new VoiceDialog(getActivity());
            dialog.setListener(new VoiceDialog.VoiceDialogListener() {
                @Override
                public void onStopSpeaking() {
                    try {
                        if (isReady()) {
                            // Clearing isSpeaking when speech is stopped lets the tick sound play
                            // again on the next second.
                            isSpeaking = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDismiss() {
                    if (state == statePaused) {
                        state = stateRunning;
                        handler.sendEmptyMessage(1);
                    }
                }
            });
            dialog.showDialog();
            if (state == stateRunning) {
                state = statePaused;
            }
        }
    }


    /**
     * Shows frame 0 at once, caches the premium and timed flags that the timer thread reads, and
     * shows the bottom bar for timed actions or the finish button for rep-based ones. It then
     * resets counters unless restored, starts the frame loop and timer, and writes the name and
     * count texts.
     */
    private void updateViews() {
        if (isAdded()) {
            try {
                Bitmap bitmap = actionData.getBitmap(getActivity(), 0);
                if (bitmap != null && !bitmap.isRecycled()) {
                    exerciseImage.setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            isPremium = AppConfig.getInstance(getActivity()).isPremium();

            isTimeBased = actionData.isTimedAction();
            // The video button is hidden when the action has no video URL.
            if (TextUtils.isEmpty(actionData.getVideoUrl())) {
                videoButton.setVisibility(View.GONE);
            } else {
                videoButton.setVisibility(View.VISIBLE);
            }
            // The handler cycles through these paths.
            actionImages = actionData.getImagePaths(getActivity());

            if (actionData.isTimedAction()) {
                bottomLayout.setVisibility(View.VISIBLE);
                fabLayout.setVisibility(View.GONE);

            } else {
                bottomLayout.setVisibility(View.GONE);
                fabLayout.setVisibility(View.VISIBLE);
            }

            // Must run before the frame loop and timer start, so both begin from the reset or
            // restored values.
            resetProgress();
            handler.sendEmptyMessage(1);

            startTimer();

            countText.setVisibility(View.GONE);
            AppUtil.setText(infoText, actionData.getCurrentDetail().name);

            int currentTime = actionData.currentAction.time;
            // Starts as the full time over itself, e.g. "30/30\"", until the first clock message.
            String clockText = currentTime + "/" + actionData.currentAction.time + "\"";
            AppUtil.setText(timeText, clockText);
            setInfoText(actionData.currentDetail.name, "" + actionData.currentAction.time);

        }
    }

    private void resetProgress() {
        // A restore from seekTo is used once and then cleared, so the next action starts from
        // zero.
        if (isRestored) {
            isRestored = false;
        } else {
            count = 0;
            imageIndex = 0;
            progress = 0;
            isTimeUp = false;
            actionData.durationSeconds = 0;
        }

    }

    /**
     * Restores a running action from elapsed seconds. imageIndex is the ceiling of elapsed / 2
     * taken modulo the image count, and progress is elapsed for timed actions or the ceiling of
     * elapsed / 4 otherwise. For example, 5 seconds with 4 images gives imageIndex 3, with
     * progress 5 if timed or 2 if not. actionData.images must not be empty, or the modulo throws
     * ArithmeticException. The values survive only if updateViews runs next.
     */
    public void seekTo(int elapsedTime) {
        state = stateRunning;
        isRestored = true;
        count = elapsedTime;
        imageIndex = elapsedTime / 2;
        imageIndex += (elapsedTime % 2 >= 1 ? 1 : 0);
        imageIndex = imageIndex % actionData.images.size();
        if (actionData.isTimedAction()) {
            progress = elapsedTime;
        } else {
            progress = elapsedTime / 4;
            progress += (elapsedTime % 4 >= 1 ? 1 : 0);
        }
    }

    private void speakLater(final boolean flush) {
        if (isReady()) {
            // Coach tips are queued only for premium users.
            boolean premium = AppConfig.getInstance(getActivity()).isPremium();
            if (premium) {
                lastCount = count;
                speakTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isReady() && actionData.isCoachTipEnabled() && !TextUtils.isEmpty(actionData.ttsTip)) {
                                // flush is passed as the interrupt flag, so true cuts off whatever
                                // TTS is saying.
                                speak(actionData.ttsTip, flush, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                handler.post(speakTask);
            }
        }
    }

    /**
     * Speaks only non-empty text, and only when voice is enabled in prefs and coach tips are on.
     * isSpeaking is cleared when the callback reports the same text, compared without case.
     */
    private void speak(final String text, boolean interrupt, boolean isEnd) {
        if (!TextUtils.isEmpty(text) && isReady() && Prefs.isVoiceEnabled(getActivity()) && actionData.isCoachTipEnabled()) {
            isSpeaking = true;
            TtsManager.getInstance().speakItem(getActivity(), new SpeechItem(text, 1), interrupt, new SpeechCallback() {
                @Override
                public void onSpeakFinished(String spokenText) {
                    if (text != null && spokenText != null && TextUtils.equals(spokenText.toLowerCase(), text.toLowerCase())) {
                        isSpeaking = false;
                    }
                }
            }, true);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled, which is why startTimer always creates a
            // new one.
            timer.cancel();
        }
    }

    public void startTimer() {
        if (isReady()) {
            // The action bar's maximum is the action's time, so for timed actions progress fills
            // it second by second.
            actionProgress.setMax(actionData.getCurrentAction().time);
            actionProgress.setProgress(progress);

            if (timer == null) {
                timer = new Timer();
            } else {
                timer.cancel();
                timer = new Timer();
            }
            // First tick after one second, then one per second, each on the Timer thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (isReady() && state != statePaused) {
                            // A tick counts only while running, not stopped, and with progress at
                            // most the action's time.
                            if (progress <= actionData.getCurrentAction().time && !isStopped) {
                                if (isReady()) {
                                    if (state != statePaused) {
                                        count++;
                                        setElapsedSeconds(count);
                                        actionData.durationSeconds = count;
                                        if (isTimeBased) {
                                            if (progress <= actionData.getCurrentAction().time) {
                                                progress += 1;
                                                // The action ends on the tick after the last second.
                                                // With time 30, progress 30 shows "0/30\"", and the
                                                // next tick makes 31, which cancels the timer, marks
                                                // time up, and sends message 2.
                                                if (progress == actionData.getCurrentAction().time + 1) {
                                                    cancelTimer();
                                                    isTimeUp = true;
                                                    handler.sendEmptyMessage(2);
                                                    return;
                                                }
                                                handler.sendEmptyMessage(0);
                                            }
                                            int totalTime = actionData.getCurrentAction().time;
                                            // The half-time cue needs a total over 15 seconds: 30
                                            // speaks at progress 15, and 31 also at 15 through
                                            // integer division.
                                            if (progress == totalTime / 2) {
                                                if (totalTime > 15) {
                                                    if (actionData.isCoachTipEnabled()) {
                                                        if (!TtsManager.getInstance().isSpeaking(getActivity())) {
                                                            isSpeaking = true;
                                                            TtsManager.getInstance().speakWithCallback(getActivity(), toLowerSafe(getString(R.string.td_v_half_time)),
                                                                    false, new SpeechCallback() {
                                                                        @Override
                                                                        public void onSpeakFinished(String text) {
                                                                            if (TextUtils.equals(text, toLowerSafe(getString(R.string.td_v_half_time)))) {
                                                                                isSpeaking = false;
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                }
                                            }
                                            // For timed actions the coach tip is queued at the
                                            // seventh second.
                                            if (progress == 7) {
                                                speakLater(true);
                                            }

                                            // The countdown covers the last three seconds of
                                            // actions over 15 seconds. For time 30, progress 27,
                                            // 28 and 29 speak "3", "2" and "1", or play the
                                            // countdown sound when TTS is busy, and progress 30
                                            // plays the finish sound. Any other second plays a
                                            // tick unless speech is running.
                                            if (progress >= totalTime - 3 && progress <= totalTime && totalTime > 15) {
                                                if (progress != totalTime) {
                                                    if (!TtsManager.getInstance().isSpeaking(getActivity())) {
                                                        TtsManager.getInstance().speak(getActivity(),
                                                                toLowerSafe((totalTime - progress) + ""), false);
                                                    } else {
                                                        SoundPlayer.getInstance(getActivity()).play(SoundPlayer.SOUND_COUNTDOWN);
                                                    }
                                                } else {
                                                    SoundPlayer.getInstance(getActivity()).play(SoundPlayer.SOUND_FINISH);
                                                }
                                            } else {
                                                if (!isSpeaking) {
                                                    SoundPlayer.getInstance(getActivity()).play(SoundPlayer.SOUND_TICK);
                                                }
                                            }

                                        } else {
                                            // Rep-based actions have no countdown; premium users
                                            // get the coach tip after 14 seconds.
                                            if (isPremium) {
                                                if (count == 14 && actionData.isCoachTipEnabled()) {
                                                    speakLater(true);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000, 1000);
        }
    }

    private void switchAction(boolean next) {
        if (isReady()) {
            // The first finished or skipped action sets both flags once.
            if (!Prefs.getBoolean(getActivity(), "has_do_exercise", false)) {
                Prefs.putBoolean(getActivity(), "has_do_exercise", true);
                Prefs.putBoolean(getActivity(), "first_exercise", true);
            }
            if (0 == actionData.actions.size()) {
                stopAction();
            } else {
                // startedAt advances by the time spent in this action. After a timed overrun,
                // count includes that tick, so a 30 second action reaching count 31 adds 30000 ms.
                if (isTimeUp) {
                    // the tick that ran past the end is not counted
                    actionData.startedAt += (count - 1) * 1000;
                } else {
                    actionData.startedAt += (count) * 1000;
                }
                actionData.durationSeconds = 0;
                state = stateRunning;
                if (next) {
                    ++actionData.index;
                } else {
                    --actionData.index;
                    if (actionData.index < 0) {
                        actionData.index = 0;
                    }
                }
                // The shared state reloads its current action and detail for the new index before
                // anything reads them.
                actionData.reload(getActivity());
                // The workout and stats recorders run when the new index is the last action.
                if (actionData.index == actionData.actions.size() - 1) {
                    if (!isAdded()) {
                        return;
                    }
                    WorkoutRecorder.getInstance().record(getActivity());
                    StatsRecorder.getInstance().record(getActivity());
                }
                // The index equals the size only after the last action. The last category, level
                // and time are saved, the finish is logged, the record is stored with startedAt,
                // and speaking an empty string with flush cuts off any remaining speech.
                if (actionData.index == actionData.actions.size()) {
                    Prefs.putInt(getActivity(), "tag_category_last_pos", AppUtil.getCategoryPos(getActivity()));
                    Prefs.putInt(getActivity(), "tag_level_last_pos", AppUtil.getLevelPos(getActivity()));
                    Prefs.putLong(getActivity(), "last_exercise_time", System.currentTimeMillis());

                    // 记录运动结束
                    AnalyticsLogger.logEvent(getActivity(), "DoActions页面", "运动结束", "");

                    AnalyticsLogger.logEvent(getActivity(), AppUtil.getCategoryPos(getActivity()) + "", AppUtil.getLevelPos(getActivity()) + "", (AppUtil.getDayPos(getActivity()) + 1) + "");

                    AppUtil.markWorkoutFinished(getActivity());
                    AppUtil.saveWorkoutRecord(getActivity(), AppUtil.getCategoryPos(getActivity()), AppUtil.getLevelPos(getActivity()), AppUtil.getDayPos(getActivity()), actionData.startedAt);

                    AppConfig.getInstance(getActivity()).finishWorkout();
                    TtsManager.getInstance().speak(getActivity(), "", true);

                }
                // Progress is saved for every switch, including the finish, before the loops stop
                // and the listener is told.
                saveProgress();
                stopAction();

            }
        }
    }

    /**
     * Stores the day's completion as a whole percentage of actions reached: index 3 of 12 saves
     * 25, and the finish at 12 of 12 saves 100. Nothing is saved when the level or day position is
     * -1, the list is empty, or the index is past the size.
     */
    private void saveProgress() {
        if (isReady()) {
            Prefs.putInt(getActivity(), AppUtil.getLastDayKey(getActivity()), AppUtil.getDayPos(getActivity()));

            // save progress
            int day = AppUtil.getDayPos(getActivity());
            int pos = AppUtil.getLevelPos(getActivity());
            if (actionData.actions != null) {
                if (pos == -1 || day == -1 || actionData.actions.size() <= 0 || actionData.index > actionData.actions.size()) {
                } else {
                    int actionSize = actionData.actions.size();
                    int curPos = actionData.index;
                    int progress = curPos * 100 / actionSize;
                    AppUtil.saveDayProgress(getActivity(), pos, day, progress);
                }
            }
            Log.e("--progress--", Prefs.getString(getActivity(), "exercise_progress", ""));
        }

    }

    private void stopAction() {
        if (isReady()) {
            isStopped = true;
            // After the finish the action bar is left as it is; in any other case it returns to 0
            // for the next action.
            if (actionData.index != actionData.actions.size()) {
                actionProgress.setProgress(0);
            }
            cancelTimer();
            handler.removeMessages(0);
            handler.removeMessages(1);
            if (listener != null) {
                // The listener always receives 1 here.
                listener.onActionChanged(1);
            }
        }
    }

    /**
     * Draws one segment per action across the screen width, but only for 20 actions or fewer, and
     * sets the total bar to index*100 of count*100.
     */
    private void initProgressBar() {
        if (isReady()) {
            int count = actionData.actions.size();
            // Each segment gets the screen width divided by the count and truncated, e.g. 1080 px
            // over 7 gives 154.
            int width = (int) (getResources().getDisplayMetrics().widthPixels / (float) count);
            int maxLength = 20;

            // Built again on every resume, so the old segments go first.
            progressBgLayout.removeAllViews();
            if (count <= maxLength) {
                for (int i = 0; i < count; i++) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.td_item_progress_bg, null);
                    if (i == 0) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                        // The first segment hides its divider line, so dividers appear only
                        // between segments.
                        view.findViewById(R.id.td_divide_line).setVisibility(View.GONE);
                    } else if (i == count - 1) {
                        // The last segment takes the rest, so the segments fill the width exactly:
                        // 1080 - 154*6 = 156.
                        view.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels - width * (count - 1), ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    progressBgLayout.addView(view);
                }
            }

            totalProgress.setMax(count * 100);
            totalProgress.setProgress(actionData.index * 100);
        }

    }

    @Override
    public void findViews() {
        // Binds the views that loadData, updateViews and the handler use; all of them need these
        // fields set first.
        bottomLayout = (RelativeLayout) this.findViewById(R.id.bottom_layout);
        actionLayout = (LinearLayout) this.findViewById(R.id.ly_action);
        videoButton = (ImageView) findViewById(R.id.btn_video);
        exerciseImage = (ImageView) findViewById(R.id.iv_exercise);
        finishButton = (FloatingActionButton) findViewById(R.id.fab_finish);
        actionProgress = (ProgressBar) findViewById(R.id.progress_action);
        timeText = (TextView) findViewById(R.id.tv_curr_time);
        countText = (TextView) findViewById(R.id.tv_count);
        infoText = (TextView) findViewById(R.id.tv_info);
        soundButton = (ImageView) findViewById(R.id.btn_sound);
        pauseButton = (ImageView) findViewById(R.id.btn_pause);

        fabLayout = (RelativeLayout) findViewById(R.id.ly_fab);
        totalProgress = (ProgressBar) findViewById(R.id.td_progress);
        progressBgLayout = (LinearLayout) findViewById(R.id.td_progress_bg_layout);
        infoImage = (ImageView) findViewById(R.id.iv_info);
        preButton = (ImageView) findViewById(R.id.btn_pre);
        nextButton = (ImageView) findViewById(R.id.btn_next);
        debugFinishButton = (FloatingActionButton) findViewById(R.id.fab_finish_debug);
        backButton = (ImageButton) findViewById(R.id.btn_back);
    }


    /**
     * For rep-based actions the name is followed by a red "x N" in HTML; timed actions show only
     * the name. Line count is only known after layout, so the check is posted to the view.
     */
    private void setInfoText(String actionName, final String count) {
        String countHtml = "";
        if (!actionData.isTimedAction()) {
            countHtml = "<font color= '#ff001c'>&nbsp;<small>x</small> " + count + "</font>";
        }
        final String actionText = countHtml;
        countText.setVisibility(View.GONE);
        infoText.setText(Html.fromHtml(actionName + actionText));

        infoText.post(new Runnable() {
            @Override
            public void run() {
                // too long for two lines: move the count to its own view
                if (infoText.getLineCount() > 2) {
                    String countHtml = "";
                    if (!actionData.isTimedAction()) {
                        countHtml = "<font color= '#ff001c'>&nbsp;<small>x</small> " + count + "</font>";
                    }
                    String actionText = countHtml;

                    infoText.setText(actionName);
                    infoText.setMaxLines(2);
                    countText.setText(Html.fromHtml(actionText));
                    countText.setVisibility(View.VISIBLE);
                } else {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) infoText.getLayoutParams();
                    // Otherwise a 16 dp right margin is applied, converted with the screen
                    // density, e.g. 48 px at density 3.
                    p.rightMargin = Math.round(16 * infoText.getContext().getResources().getDisplayMetrics().density);
                    infoText.requestLayout();
                }
            }
        });

    }


}
