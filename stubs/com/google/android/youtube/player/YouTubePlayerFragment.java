// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): there is no
// YouTube service here, so initializing reports SERVICE_MISSING (on the main thread, after the
// player's first layout, as a service answers once the page is shown) and the code's own fallback
// applies.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // A view's posted action runs once it is attached, after its first layout pass.
        getView().post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFailure(YouTubePlayerFragment.this, YouTubeInitializationResult.SERVICE_MISSING);
            }
        });
    }
}
