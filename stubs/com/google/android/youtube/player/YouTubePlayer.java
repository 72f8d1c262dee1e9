// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), not served by
// any registry: the player's interfaces as the code uses them.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void release();

    void play();

    void pause();

    void seekToMillis(int milliseconds);

    void setFullscreen(boolean fullscreen);

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlayerStyle(PlayerStyle style);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /**
     * The YouTube Android Player API also has a CHROMELESS style.
     */
    enum PlayerStyle {
        DEFAULT, MINIMAL
    }

    /**
     * Only one reason here; the YouTube Android Player API lists more, such as NETWORK_ERROR.
     */
    enum ErrorReason {
        UNEXPECTED_SERVICE_DISCONNECTION
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }
}
