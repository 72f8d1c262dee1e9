/*
 * Shows one exercise from a workout: a looping image animation, its name and count, a per-side
 * count for alternating moves, a description, a segmented bar marking its place in the sequence
 * and a native ad, with an optional YouTube video. Everything is driven by intent extras read in
 * initData, and missing exercise data or tips close the page at once. Two layouts share the
 * screen: the image layout (animation plus ad) and the video layout, which hides both; the button
 * below swaps between them. Above KitKat the video plays inline through a YouTubePlayerFragment,
 * and it opens in the YouTube app or a browser when the platform is older or the player fails. The
 * flags playerReady, loadFailed and errorOccurred, set by player callbacks, decide which path
 * later video requests take.
 */
package com.cylalor.thirtydaylib.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.zj.lib.guidetips.ExerciseTips;
import com.zj.lib.guidetips.ExercisesUtils;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.advert.ActivityRegistry;
import com.cylalor.thirtydaylib.advert.NativeAdManager;
import com.cylalor.thirtydaylib.ads.ActionPlayer;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.LocaleUtils;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.data.ImageUriCache;
import com.cylalor.thirtydaylib.model.Action;
import com.cylalor.thirtydaylib.model.ActionSequence;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also listens for YouTube player initialization, so both initialization outcomes land in this
 * activity.
 */
public class ExerciseInfoActivity extends BaseActivity implements YouTubePlayer.OnInitializedListener {
    private ScrollView scrollView;
    private ImageView actionImage;
    private LinearLayout progressBgLayout;
    private ProgressBar progressBar;
    private TextView timeCountText;
    private ImageButton backButton;
    private TextView actionNameText;
    private TextView alternationText;
    private RelativeLayout watchVideoButton;
    private TextView videoText;
    private TextView introduceText;
    private FrameLayout nativeAdLayout;
    private ActionPlayer imagePlayer;
    private ViewGroup youtubeLayout;
    /**
     * Created in playVideo before the fragment is initialized, and attached to the player in
     * onInitializationSuccess.
     */
    private ExerciseInfoActivity.YoutubePlayerListener playerListener;
    private YouTubePlayer youtubePlayer;
    private boolean isFullscreen = false;
    /**
     * Keeps isFullscreen in step with the player so that back can leave fullscreen instead of
     * closing the page.
     */
    private YouTubePlayer.OnFullscreenListener fullscreenListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean isFull) {
            ExerciseInfoActivity.this.isFullscreen = isFull;
        }
    };
    /**
     * Set after a playback error; once true, openVideo does nothing more.
     */
    private boolean errorOccurred;
    /**
     * Set when player initialization fails before any video has loaded; playVideo then takes the
     * external-player branch.
     */
    private boolean loadFailed;
    /**
     * Set once a video has loaded inline; it stops playVideo from initializing again and blocks
     * openVideo.
     */
    private boolean playerReady;
    /**
     * Position of this exercise in the workout, from the "index" extra; it must be below
     * exerciseCount for isDataValid to pass.
     */
    private int currentIndex;
    /**
     * Number of exercises in the workout, from the "size" extra; it sets the progress bar range
     * and the number of segments.
     */
    private int exerciseCount;
    private Action exerciseData;
    private ExerciseTips exerciseInfo;
    private int fromSource;
    private LinearLayout videoButtonLayout;
    private ImageView videoImage;
    private RelativeLayout imageContainer;
    private Handler handler = new Handler();
    /**
     * True when the page was opened straight into video; player failures then close the page
     * instead of returning to the image layout.
     */
    private boolean showVideo;
    private boolean autoPlayEnabled = true;

    public ExerciseInfoActivity() {
    }

    @Override
    public String getPageName() {
        return "ExerciseInfoActivity";
    }

    @Override
    public int getLayoutId() {
        return R.layout.td_exercise_pause;
    }

    @Override
    public void initViews() {
        this.actionImage = (ImageView)this.findViewById(R.id.iv_action_imgs_pause);
        this.progressBgLayout = (LinearLayout)this.findViewById(R.id.td_progress_bg_layout_pause);
        this.progressBar = (ProgressBar)this.findViewById(R.id.td_progress_pause);
        this.timeCountText = (TextView)this.findViewById(R.id.td_time_count_pause);
        this.backButton = (ImageButton)this.findViewById(R.id.td_btn_back_pause);
        this.actionNameText = (TextView)this.findViewById(R.id.tv_action_pause);
        this.alternationText = (TextView)this.findViewById(R.id.tv_alternation_pause);
        this.watchVideoButton = (RelativeLayout)this.findViewById(R.id.btn_watch_info_video_pause);
        this.videoText = (TextView)this.findViewById(R.id.text_video_pause);
        this.introduceText = (TextView)this.findViewById(R.id.tv_introduce_pause);
        this.nativeAdLayout = (FrameLayout)this.findViewById(R.id.native_ad_layout_pause);
        this.youtubeLayout = (ViewGroup)findViewById(R.id.youtube_layout);
        this.videoButtonLayout = (LinearLayout)this.findViewById(R.id.ly_video_btn);
        this.imageContainer = (RelativeLayout)this.findViewById(R.id.ly_img_container);
        this.videoImage = (ImageView)this.findViewById(R.id.iv_video);
    }

    @Override
    public void initData() {
        // The exercise arrives as a serializable "data" extra; without it there is nothing to
        // show, so the page closes.
        this.exerciseData = (Action)this.getIntent().getSerializableExtra("data");
        if(this.exerciseData == null) {
            this.finish();
        } else {
            // Looks up the guide tips (name, video URL, alternation flag) by the exercise's action
            // id; an unknown id also closes the page.
            this.exerciseInfo = ExercisesUtils.getInstance(this).exerciseTips.get(this.exerciseData.actionId);
            if(this.exerciseInfo == null) {
                this.finish();
            } else {
                this.fromSource = this.getIntent().getIntExtra("from", -1);
                this.exerciseCount = this.getIntent().getIntExtra("size", 0);
                this.currentIndex = this.getIntent().getIntExtra("index", 0);
                this.showVideo = this.getIntent().getBooleanExtra("show_video", false);
                if(this.showVideo) {
                    // On platforms without inline playback the video opens externally and the page
                    // closes, returning before any view is filled.
                    if(!this.isVideoSupported()) {
                        this.openVideo(this.exerciseInfo);
                        this.finish();
                        return;
                    }

                    // Puts the screen in the video layout before the player starts, hiding the
                    // image and the ad.
                    this.videoButtonLayout.setBackgroundResource(R.drawable.bg_video_btn_2);
                    this.videoImage.setImageResource(R.drawable.ic_animation);
                    this.videoText.setText(this.getString(R.string.animation));
                    // The button label names the mode it switches to, not the one on screen.
                    this.imageContainer.setVisibility(View.GONE);
                    this.nativeAdLayout.setVisibility(View.GONE);
                    this.playVideo();
                } else {
                    /*navtive广告样式*/
                    this.nativeAdLayout.setVisibility(View.VISIBLE);
                    NativeAdManager.getInstance().loadNativeAd(this);
                }

                // Runs in both branches, so the text, progress bar and animation are filled even
                // when the video is shown first.
                this.showExerciseInfo();
                this.videoButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExerciseInfoActivity.this.toggleVideo();
                        AnalyticsLogger.logNativeAdEvent(ExerciseInfoActivity.this, ExerciseInfoActivity.this.tag, "点击视频按钮", "", "");
                    }
                });
            }
        }

    }

    /**
     * Inline playback needs an SDK level above KitKat (19); on 19 and below every video request
     * goes to openVideo.
     */
    private boolean isVideoSupported() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    /**
     * Chooses the direction from whether the image container is visible, and does nothing without
     * a video URL. From the image layout it starts the video, or opens it externally on old
     * platforms; from the video layout it reloads the ad, brings back the image and pauses the
     * player.
     */
    private void toggleVideo() {
        if(this.exerciseInfo != null && this.exerciseInfo.videoUrl != null) {
            if(this.imageContainer.getVisibility() == View.VISIBLE) {
                if(!this.isVideoSupported()) {
                    this.openVideo(this.exerciseInfo);
                } else {
                    this.showAnimationMode();
                    this.playVideo();
                }
            } else {
                NativeAdManager.getInstance().loadNativeAd(this);
                this.showVideoMode();
                if(this.youtubePlayer != null) {
                    this.youtubePlayer.pause();
                }
            }

        }
    }

    /**
     * Shows the video layout: hides the image and the ad and relabels the button as the way back
     * to the animation.
     */
    private void showAnimationMode() {
        this.videoButtonLayout.setBackgroundResource(R.drawable.bg_video_btn_2);
        this.videoImage.setImageResource(R.drawable.ic_animation);
        this.videoText.setText(this.getString(R.string.animation));
        this.imageContainer.setVisibility(View.GONE);
        this.nativeAdLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the image layout with its ad and relabels the button to offer the video.
     */
    private void showVideoMode() {
        imageContainer.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.VISIBLE);

        videoButtonLayout.setBackgroundResource(R.drawable.bg_video_btn);
        videoImage.setImageResource(R.drawable.td_ic_video_white);
        videoText.setText(getString(R.string.td_video));
    }

    /**
     * Takes one of three paths from the player flags: initialize the player while no video has
     * loaded, open the video externally when loading failed or the player was released, or resume
     * the loaded player and switch to the video layout.
     */
    private void playVideo() {
        ActivityRegistry.getInstance().register(this);
        if(!this.playerReady) {
            this.playerListener = new ExerciseInfoActivity.YoutubePlayerListener();
            // Each call made before a video loads starts a new initialization with a fresh
            // listener.
            this.loadYoutubeVideo();
        } else if(this.loadFailed || this.youtubePlayer == null) {
            try {
                this.openVideo(this.exerciseInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A loaded player only resumes; no new load is needed.
            this.youtubePlayer.play();
            this.videoButtonLayout.setBackgroundResource(R.drawable.bg_video_btn_2);
            this.videoImage.setImageResource(R.drawable.ic_animation);
            this.videoText.setText(this.getString(R.string.animation));
            this.imageContainer.setVisibility(View.GONE);
            this.nativeAdLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void initActionBar() {
    }

    protected void initExerciseView() {
        if(this.isDataValid()) {
            ActionSequence actionSequence = ImageUriCache.getUriGroup(this, this.exerciseData.actionId);
            // Plays the action's frame sequence into the image view at 276 x 242 dp, started
            // unpaused.
            imagePlayer = new ActionPlayer(this, this.actionImage, actionSequence, AppUtil.dpToPx(this, 276.0F), AppUtil.dpToPx(this, 242.0F));
            imagePlayer.start();
            imagePlayer.setPaused(false);
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExerciseInfoActivity.this.finishWithResult();
                }
            });
            // Timed moves (unit "s") never show a per-side count. For an alternating move with
            // time 20 the text reads "each side x 10"; odd counts round down, so 15 gives 7.
            if(!TextUtils.equals("s", this.exerciseData.unit) && this.exerciseInfo.alternation) {
                this.alternationText.setVisibility(View.VISIBLE);
                String description = this.getString(R.string.td_each_side) + " x " + this.exerciseData.time / 2;
                // In right-to-left locales the number comes first and the text is right-aligned.
                if(LocaleUtils.isRtl(this)) {
                    this.alternationText.setGravity(Gravity.RIGHT);
                    description = this.exerciseData.time / 2 + " x " + this.getString(R.string.td_each_side);
                }

                this.alternationText.setText(description);
            } else {
                this.alternationText.setVisibility(View.GONE);
            }

            this.videoText.getPaint().setUnderlineText(true);
            String exerciseDesc = AppUtil.getExerciseDesc(this, this.exerciseData.actionId);
            AppUtil.setHtml(this.introduceText, exerciseDesc);
            // The watch-video button appears only when the tips carry a video URL.
            if(TextUtils.isEmpty(this.exerciseInfo.videoUrl)) {
                this.watchVideoButton.setVisibility(View.GONE);
            } else {
                this.watchVideoButton.setVisibility(View.VISIBLE);
            }

            this.actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExerciseInfoActivity.this.finishWithResult();
                }
            });
            // Both values are scaled by 100, so each exercise is one hundred steps; with 10
            // exercises and index 3 the bar reads 300 of 1000, three exercises filled.
            this.progressBar.setMax(this.exerciseCount * 100);
            this.progressBar.setProgress(this.currentIndex * 100);
            // Per-segment width in pixels, truncated toward zero.
            int itemWidth = (int)((float)this.getResources().getDisplayMetrics().widthPixels / (float) exerciseCount);
            int i;
            // Up to 20 exercises get one segment view each; more than that get a plain tinted
            // background instead.
            if(this.exerciseCount <= 20) {
                for(i = 0; i < this.exerciseCount; ++i) {
                    View itemView = LayoutInflater.from(this).inflate(R.layout.td_item_progress_bg, null);
                    // The first segment hides its divider line.
                    if(i == 0) {
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        itemView.findViewById(R.id.td_divide_line).setVisibility(View.GONE);
                    } else if(i == this.exerciseCount - 1) {
                        // The last segment takes the width that remains so the row fills the
                        // screen exactly: on a 1080 px screen with 7 exercises each segment is 154
                        // px and the last is 1080 - 6 x 154 = 156 px.
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels - itemWidth * (exerciseCount - 1), ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                    this.progressBgLayout.addView(itemView);
                }
            } else {
                this.progressBgLayout.setBackgroundColor(0xD0D8D8D8);
            }

            // Shows an ad now if one is already loaded; the listener below shows one that arrives
            // later.
            NativeAdManager.getInstance().showNativeAd(this, nativeAdLayout);
            NativeAdManager.getInstance().setAdListener(new NativeAdManager.AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        NativeAdManager.getInstance().showNativeAd(ExerciseInfoActivity.this, ExerciseInfoActivity.this.nativeAdLayout);
                        // A late ad stays hidden while the video layout is on screen.
                        if (imageContainer != null && imageContainer.getVisibility() == View.VISIBLE) {
                            nativeAdLayout.setVisibility(View.VISIBLE);
                        } else {
                            nativeAdLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Fills the views only when the scroll view exists in the layout; initExerciseView runs first,
     * so the content is in place before the scroll view becomes visible.
     */
    public void showExerciseInfo() {
        if(this.isDataValid()) {
            this.scrollView = (ScrollView)this.findViewById(R.id.td_sl_pause);
            if(this.scrollView != null) {
                this.initExerciseView();
                this.scrollView.setVisibility(View.VISIBLE);
                // The name line reads "name x 12" for counted moves and "name 30s" for timed ones
                // with unit "s".
                String description = this.exerciseInfo.name + " x " + this.exerciseData.time;
                if(TextUtils.equals("s", this.exerciseData.unit)) {
                    description = this.exerciseInfo.name + " " + this.exerciseData.time + "s";
                }

                AppUtil.setHtml(this.actionNameText, description);
                // The page opens scrolled to the top.
                this.scrollView.fullScroll(View.FOCUS_UP);
            }

        }
    }

    /**
     * Returns RESULT_OK only when the data is valid, after pausing the animation.
     */
    public void finishWithResult() {
        if(this.isDataValid()) {
            if(this.imagePlayer != null) {
                this.imagePlayer.setPaused(true);
            }

            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    protected boolean isDataValid() {
        // Valid only with both exercise objects present and the index below the count; a missing
        // "size" extra gives a count of 0, which fails this, so nothing is filled and
        // finishWithResult does nothing.
        return this.exerciseInfo != null && this.exerciseData != null && this.currentIndex < this.exerciseCount;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
        // Kept even when the data is invalid, so releasePlayer can still free it later.
        this.youtubePlayer = player;
        if(this.isDataValid()) {
            player.setPlayerStateChangeListener(this.playerListener);
            // Starts with minimal controls; onVideoStarted switches to the default style.
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            player.setOnFullscreenListener(this.fullscreenListener);
            // A restored player keeps its own video, so the load and the layout switch happen only
            // on a fresh start.
            if(!restored) {
                player.loadVideo(this.extractYoutubeId(this.exerciseInfo.videoUrl));

                try {
                    this.videoButtonLayout.setBackgroundResource(R.drawable.bg_video_btn_2);
                    this.videoImage.setImageResource(R.drawable.ic_animation);
                    this.videoText.setText(this.getString(R.string.animation));
                    this.imageContainer.setVisibility(View.GONE);
                    this.nativeAdLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AnalyticsLogger.logEventWithDebugLog(this, "YouTubeApi初始化", "成功", "");
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Falls back to the external player; a page opened straight into video then closes,
        // otherwise it returns to the image layout.
        if(this.exerciseInfo != null) {
            this.openVideo(this.exerciseInfo);
            if(this.showVideo) {
                this.finish();
            } else {
                showVideoMode();
            }
        }

        // Only a failure before any video loaded marks loading as failed, which sends later
        // playVideo calls to openVideo.
        if(!this.playerReady) {
            this.loadFailed = true;
        }

        AnalyticsLogger.logEventWithDebugLog(this, "YouTubeApi初始化", "失败", result.toString());
    }

    protected YouTubePlayer.Provider getYoutubeProvider() {
        return (YouTubePlayerFragment)this.getFragmentManager().findFragmentById(R.id.youtube_fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1007 retries player initialization with this activity as the listener.
        if(requestCode == 1007) {
            this.getYoutubeProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }

    }

    private void logYoutube(String message) {
        Log.e("YOUTUBE", message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the page with RESULT_OK; other items go to the base class.
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            this.closeWithResult();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the player is fullscreen, back is left to onBackPressed, which only leaves
        // fullscreen.
        if(keyCode == KeyEvent.KEYCODE_BACK && !(this.isFullscreen && this.youtubePlayer != null)) {
            this.closeWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if(this.isFullscreen && this.youtubePlayer != null) {
            this.youtubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Unlike finishWithResult, sets RESULT_OK and closes without checking the data.
     */
    private void closeWithResult() {
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onDestroy() {
        // Both players are released before the base class tears the activity down.
        this.releasePlayer();
        if (imagePlayer != null) {
            imagePlayer.release();
        }
        super.onDestroy();
    }

    private void releasePlayer() {
        if(this.youtubePlayer != null) {
            this.youtubePlayer.release();
            // Clearing the reference makes the null checks in toggleVideo and onVideoStarted skip
            // the released player.
            this.youtubePlayer = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The outcome arrives in onInitializationSuccess or onInitializationFailure.
     */
    private void loadYoutubeVideo() {
        YouTubePlayerFragment playerFragment = (YouTubePlayerFragment) this.getFragmentManager().findFragmentById(R.id.youtube_fragment);
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    public void openVideo(ExerciseTips info) {
        // Does nothing once a playback error was recorded or a video loaded inline, or when the
        // tips are null.
        if(!this.errorOccurred && !this.playerReady && info != null) {
            String youtubeId = this.extractYoutubeId(info.videoUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeId));
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeId));

            // Tries the YouTube app through its vnd.youtube scheme first and falls back to the
            // watch page in a browser when no app handles it.
            try {
                this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                this.startActivity(intentBrowser);
            }

            AnalyticsLogger.logEventWithDebugLog(this, "视频播放跳转外置浏览器", "", "");
        }

    }

    /**
     * Returns null for a null or blank URL, "" when nothing matches, and otherwise the
     * 11-character id, matched case-insensitively. For example, "youtu.be/ABCDEFGHIJK" and
     * "youtube.com/watch?v=ABCDEFGHIJK" both give "ABCDEFGHIJK".
     */
    private String extractYoutubeId(String url) {
        String id = null;
        if(url != null && url.trim().length() > 0) {
            // Group 1 captures the 11-character id after any of: a youtube.com or
            // youtube-nocookie.com path with two segments, /v/, /e/ or /embed/, a v= query
            // parameter, or the youtu.be short host.
            String expression = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            if(matcher.find()) {
                id = matcher.group(1);
            } else {
                id = "";
            }
        }

        return id;
    }

    /**
     * Reads a start offset from a video URL and returns it in milliseconds. The first of "&t=",
     * "#t=" and "&#t=" present (at its last occurrence) is parsed as "1m30s" (90000), "45s" or
     * "45" (45000); no marker, an unrecognized form or a null URL gives 0.
     */
    private int parseStartMillis(String url) {
        int timeStart = 0;

        try {
            String[] identifiers = new String[]{"&t=", "#t=", "&#t="};

            for(int i = 0; i < identifiers.length; ++i) {
                String identifier = identifiers[i];
                int offset = url.lastIndexOf(identifier);
                if(offset != -1) {
                    int seconds = 0;
                    String timeString = url.substring(offset + identifier.length());
                    // With both letters present, the digits before "m" are minutes and those
                    // between "m" and "s" are seconds.
                    if(timeString.contains("m") && timeString.contains("s")) {
                        timeStart = Integer.parseInt(timeString.substring(0, timeString.indexOf("m")));
                        seconds = Integer.parseInt(timeString.substring(timeString.indexOf("m") + "m".length(), timeString.indexOf("s")));
                    } else if(timeString.indexOf("s") == timeString.length() - 1) {
                        seconds = Integer.parseInt(timeString.substring(0, timeString.indexOf("s")));
                    } else if(TextUtils.isDigitsOnly(timeString)) {
                        seconds = Integer.parseInt(timeString);
                    }

                    return (seconds + timeStart * 60) * 1000;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeStart;
    }

    /**
     * Records the player's latest state as text for logging and drives the page's reaction to
     * loading, playback start and errors.
     */
    private final class YoutubePlayerListener implements YouTubePlayer.PlayerStateChangeListener {
        String state = "UNINITIALIZED";

        private YoutubePlayerListener() {
        }

        @Override
        public void onLoading() {
            this.state = "LOADING";
            ExerciseInfoActivity.this.logYoutube(this.state);
        }

        @Override
        public void onLoaded(String videoId) {
            // Marking the player ready stops repeated initialization and blocks openVideo; a start
            // offset in the URL makes playback seek there and play.
            ExerciseInfoActivity.this.playerReady = true;
            this.state = String.format("LOADED %s", videoId);
            int startTimeMillis = ExerciseInfoActivity.this.parseStartMillis(ExerciseInfoActivity.this.exerciseInfo.videoUrl);
            if(startTimeMillis > 0) {
                ExerciseInfoActivity.this.youtubePlayer.seekToMillis(startTimeMillis);
                ExerciseInfoActivity.this.youtubePlayer.play();
            }

            ExerciseInfoActivity.this.logYoutube(this.state);
        }

        @Override
        public void onAdStarted() {
            this.state = "AD_STARTED";
            ExerciseInfoActivity.this.logYoutube(this.state);
        }

        @Override
        public void onVideoStarted() {
            this.state = "VIDEO_STARTED";
            ExerciseInfoActivity.this.logYoutube(this.state);
            if(ExerciseInfoActivity.this.youtubePlayer != null) {
                // Swaps the minimal controls used while loading for the full set once playback
                // starts.
                ExerciseInfoActivity.this.youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            }

            AnalyticsLogger.logEventWithDebugLog(ExerciseInfoActivity.this, "YouTubeApi播放", "onVideoStarted", "");
        }

        @Override
        public void onVideoEnded() {
            this.state = "VIDEO_ENDED";
            ExerciseInfoActivity.this.logYoutube(this.state);
            AnalyticsLogger.logEventWithDebugLog(ExerciseInfoActivity.this, "YouTubeApi播放", "onVideoEnded", "");
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            this.state = "ERROR (" + errorReason + ")";
            // After the player service disconnects unexpectedly, the player is released.
            if(errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
                ExerciseInfoActivity.this.releasePlayer();
            }

            ExerciseInfoActivity.this.logYoutube(this.state);
            // openVideo runs before errorOccurred is set, so the first error still opens the video
            // externally, provided no video had loaded; later calls are blocked.
            if(ExerciseInfoActivity.this.exerciseInfo != null) {
                ExerciseInfoActivity.this.openVideo(ExerciseInfoActivity.this.exerciseInfo);
            }

            ExerciseInfoActivity.this.errorOccurred = true;
            // A page opened straight into video closes after an error.
            if(ExerciseInfoActivity.this.showVideo) {
                ExerciseInfoActivity.this.finish();
            }

            AnalyticsLogger.logEventWithDebugLog(ExerciseInfoActivity.this, "YouTubeApi播放", "onError", "" + errorReason);
        }
    }
}
