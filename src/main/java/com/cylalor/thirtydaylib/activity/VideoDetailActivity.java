/*
 * Plays one fixed video in an embedded YouTube player fragment. If the player cannot initialize
 * and the error is not user recoverable, a WebView fallback takes its place. On API levels above
 * KITKAT initialization runs once in onCreate; on KITKAT or below it runs in each onResume, and
 * the player is released in each onPause. onInitializationSuccess stores the player, attaches the
 * state and fullscreen listeners and cues the video; the state listener then starts playback when
 * loading ends. The isFullscreen flag, kept up to date by the fullscreen listener, decides whether
 * back leaves fullscreen or finishes the screen.
 */
package com.cylalor.thirtydaylib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.views.WebVideoFallback;

public class VideoDetailActivity extends BaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Null until initialization succeeds and again after releasePlayer, so every use checks for
     * null first.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Changed only by fullscreenListener, so it follows the player's own fullscreen changes.
     */
    private boolean isFullscreen = false;
    private VideoDetailActivity.PlayerStateListener playerListener;

    private YouTubePlayer.OnFullscreenListener fullscreenListener = new YouTubePlayer.OnFullscreenListener() {

        @Override
        public void onFullscreen(boolean fullscreen) {
            isFullscreen = fullscreen;
        }
    };

    /**
     * Cued on a fresh player and also loaded into the WebView fallback.
     */
    private String videoId = "l4kQd9eWclE";

    private final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {

        /**
         * Holds the text of the latest event, used only for the debug log.
         */
        String state = "UNINITIALIZED";

        @Override
        public void onLoading() {
            state = "LOADING";
            logDebug(state);
        }

        @Override
        public void onLoaded(String videoId) {
            state = String.format("LOADED %s", videoId);
            // cueVideo only prepares the video, so this call starts playback as soon as loading
            // finishes; the null check covers a player that was already released.
            if (youTubePlayer != null) {
                youTubePlayer.play();
            }
            logDebug(state);
        }

        @Override
        public void onAdStarted() {
            state = "AD_STARTED";
            logDebug(state);
        }

        @Override
        public void onVideoStarted() {
            state = "VIDEO_STARTED";
            logDebug(state);

            if (youTubePlayer != null) {
                // The player starts in MINIMAL style, set in onInitializationSuccess, and switches
                // to DEFAULT controls once the video is playing.
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            }

        }

        @Override
        public void onVideoEnded() {
            state = "VIDEO_ENDED";
            logDebug(state);
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            state = "ERROR (" + reason + ")";

            // Only an unexpected service disconnection releases the player. That leaves
            // youTubePlayer null, so later callbacks and back handling skip it; every other error
            // is only logged.
            if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
                releasePlayer();
            }

            logDebug(state);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recipes_video_detail;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    private ViewGroup youtubeLayout;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        youtubeLayout = (ViewGroup) findViewById(R.id.youtube_layout);
        webView = (WebView) findViewById(R.id.webView);
        // Created before initPlayer so that onInitializationSuccess has a listener to attach.
        playerListener = new VideoDetailActivity.PlayerStateListener();

        // On KITKAT and below onResume initializes instead, and it also runs after onCreate, so
        // initializing here as well would run it twice.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            initPlayer();
        }
    }

    @Override
    public String getScreenName() {
        return "VideoDetailActivity";
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
            boolean wasRestored) {
        this.youTubePlayer = youTubePlayer;
        this.youTubePlayer.setPlayerStateChangeListener(playerListener);
        this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        this.youTubePlayer.setOnFullscreenListener(fullscreenListener);

        // Only a fresh player gets the video cued; a restored player keeps what it already had.
        if (!wasRestored) {
            youTubePlayer.cueVideo(videoId); // 播放视频
        }
        AnalyticsLogger.logEventWithDebugLog(this, "YouTubeApi初始化", "成功", "");
    }

    private Handler handler = new Handler();
    private WebVideoFallback webFallback;
    private boolean youtubeAvailable = true;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
            YouTubeInitializationResult errorReason) {
        // A recoverable error shows the library dialog with request code 1007, and
        // onActivityResult then retries initialization. Any other error turns youtubeAvailable
        // false and switches to the WebView.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(VideoDetailActivity.this, 1007).show();
        } else {
            youtubeAvailable = false;
            showFallbackWebView();
            loadFallbackVideo(videoId);
        }
        AnalyticsLogger.logEventWithDebugLog(this, "YouTubeApi初始化", "失败", errorReason.toString());
    }

    private void showFallbackWebView() {
        // The WebView takes the player area's current height, read before that area is set to
        // GONE; the cast requires the WebView's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.webView.getLayoutParams();
        params.height = this.youtubeLayout.getHeight();
        this.webView.setVisibility(View.VISIBLE);
        this.webFallback = new WebVideoFallback(VideoDetailActivity.this, webView);
        this.youtubeLayout.setVisibility(View.GONE);
    }

    private void loadFallbackVideo(String videoId) {
        // webFallback is set only by showFallbackWebView, which the failure path calls just before
        // this.
        if (this.webFallback != null) {
            this.webFallback.loadVideo(videoId);
        }
    }

    protected YouTubePlayer.Provider getYouTubeFragment() {
        return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1007 matches the code passed to getErrorDialog, and initialization is retried whatever
        // the result code is.
        if (requestCode == 1007) {
            getYouTubeFragment().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    // Utility methods

    private void logDebug(String message) {
        Log.e("YOUTUBE", message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button does the same as the back key: it logs the event, sets RESULT_OK and
        // finishes.
        if (item.getItemId() == android.R.id.home) {
            trackBackAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is logged and the screen finished here, unless the player is fullscreen, and the
        // event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && !(isFullscreen && youTubePlayer != null)) {
            trackBackAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only leaves fullscreen, and the listener then sets isFullscreen to
        // false.
        if (isFullscreen && youTubePlayer != null) {
            youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    private void trackBackAndFinish() {
        AnalyticsLogger.logEventWithDebugLog(this, "食谱视频详情页", "点击返回", "");
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (youTubePlayer != null) {
            // Setting it to null after release makes later calls from onError, onPause or
            // onDestroy do nothing.
            youTubePlayer.release();
            youTubePlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On KITKAT or below the player is released on every pause and rebuilt in onResume.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            releasePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            initPlayer();
        }
    }

    private void initPlayer() {
        // initialize answers later, on this activity, through onInitializationSuccess or
        // onInitializationFailure.
        YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this); // 初始化youtube
    }
}
