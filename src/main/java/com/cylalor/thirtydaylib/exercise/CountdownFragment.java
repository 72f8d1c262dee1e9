/*
 * Counts down from getSeconds once a second on a main-thread Handler, updating the count text on
 * each tick. It moves on through done when the count reaches zero or when skip is pressed. The
 * host pauses and resumes the count through pauseTimer and resumeTimer, and onDestroyView clears
 * any pending tick. Subclasses fill in the titles and speech through showTexts, which runs once
 * the views are set up.
 */
package com.cylalor.thirtydaylib.exercise;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalor.thirtydaylib.R;
import com.zj.lib.tts.TtsManager;

/**
 * A screen that counts down before an exercise (ready and rest): the exercise's name and first
 * frame, the seconds left, skip and info. At zero, or on skip, the host moves on.
 */
abstract class CountdownFragment extends BaseActionFragment {
    protected TextView titleText;
    protected TextView nameText;
    private TextView countText;
    private ImageView exerciseImage;
    private int secondsLeft;
    private boolean paused;
    private final Handler handler = new Handler();
    /**
     * Each tick reposts itself until the count runs out. With getSeconds 10, the text shows 10,
     * then 9 after one second, and so on down to 1. The tenth tick brings secondsLeft to 0 and
     * calls done, about 10 seconds after loadData.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick already queued when the fragment stops being ready or is paused returns
            // without reposting, which ends the loop.
            if (!isReady() || paused) {
                return;
            }
            secondsLeft--;
            if (secondsLeft <= 0) {
                done();
            } else {
                countText.setText(String.valueOf(secondsLeft));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** The seconds to count down from. */
    protected abstract int getSeconds();

    /** Shows the titles and queues what is said as the screen opens. */
    protected abstract void showTexts();

    @Override
    public int getLayoutId() {
        return R.layout.td_fragment_countdown;
    }

    @Override
    public void findViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        nameText = (TextView) findViewById(R.id.tv_action_name);
        countText = (TextView) findViewById(R.id.tv_countdown);
        exerciseImage = (ImageView) findViewById(R.id.iv_action);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (!isReady()) {
            return;
        }
        // The first tick is posted only after the count text and images are set, so the starting
        // number is visible for a full second.
        secondsLeft = getSeconds();
        countText.setText(String.valueOf(secondsLeft));
        Bitmap bitmap = actionData.getBitmap(getActivity(), 0);
        if (bitmap != null) {
            exerciseImage.setImageBitmap(bitmap);
        }
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfo();
            }
        });
        showTexts();
        handler.postDelayed(tick, 1000);
    }

    protected void speak(String text) {
        TtsManager.getInstance().speak(getActivity(), toLowerSafe(text), false);
    }

    /**
     * Removing the tick first stops a skip from leaving a tick queued, which could call done a
     * second time when it runs.
     */
    private void done() {
        handler.removeCallbacks(tick);
        // The host is told to move on only while the fragment is attached and has a listener;
        // otherwise the countdown just stops.
        if (isAdded() && listener != null) {
            listener.onActionChanged(1);
        }
    }

    @Override
    public void pauseTimer() {
        paused = true;
        handler.removeCallbacks(tick);
    }

    /**
     * Any pending tick is removed before posting, so repeated resumes never leave two ticks
     * running, which would count down twice a second. A fraction of a second elapsed before the
     * pause is lost, but secondsLeft is kept.
     */
    @Override
    public void resumeTimer() {
        paused = false;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the loop so that no tick runs against views that are gone.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }
}
