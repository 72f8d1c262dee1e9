/*
 * Shows an interstitial as a full-screen page: a placeholder ad view fills a frame, and a close
 * button sits at the top end. The static listener must be set before the activity starts. Taps on
 * the ad report clicks to it. When the activity is destroyed while finishing, the listener is
 * cleared and told the ad closed.
 */
package zalledex.formen.fitness.wali.ads.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obrobex.baseadlib.ads.PlaceholderAdView;

import zalledex.formen.fitness.wali.R;

/**
 * The full-screen page of a shown interstitial: the ad and a close button. Leaving it closes the
 * ad.
 */
public class InterstitialAdActivity extends Activity {

    /**
     * Listener of the interstitial being shown, set by InterstitialAdLoader.show.
     */
    static AdListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        View adView = new PlaceholderAdView(this);
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        root.addView(adView);
        Button close = new Button(this);
        close.setText(R.string.ad_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() leads to onDestroy with isFinishing true, and that is where the close
                // is reported.
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a finishing destroy counts as a close, so a destroy for a configuration change does
        // not end the ad. The listener is cleared before the callback so that a later destroy
        // cannot report the close a second time.
        if (isFinishing() && listener != null) {
            AdListener closed = listener;
            listener = null;
            closed.onAdClosed();
        }
    }
}
