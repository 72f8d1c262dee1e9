package zalledex.formen.fitness.wali.ads.interstitial;

import android.app.Activity;
import android.content.Context;

/**
 * One interstitial: load once, show once, then destroy.
 */
public interface InterstitialAd {

    void load(Activity activity, AdListener listener);

    /**
     * Returns true when the ad was loaded and is now shown.
     */
    boolean show(Context context);

    boolean isLoaded(Context context);

    void destroy();
}
