package zalledex.formen.fitness.wali.ads.interstitial;

/**
 * Hears one interstitial's load, click and close, or that it could not load.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdClicked();

    void onAdClosed();

    void onAdFailed();
}
