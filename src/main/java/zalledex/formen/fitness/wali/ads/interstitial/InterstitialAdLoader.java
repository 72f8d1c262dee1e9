package zalledex.formen.fitness.wali.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cylalor.thirtydaylib.ads.AdConfig;
import com.obrobex.baseadlib.data.AdEntryList;

/**
 * Interstitial over the interstitial sources of AdConfig. It is shown full screen in its own
 * activity, so it can still show after the screen that asked for it has finished.
 */
public class InterstitialAdLoader implements InterstitialAd {

    private AdListener listener;
    private boolean loaded = false;
    private boolean shown = false;

    @Override
    public void load(Activity activity, AdListener listener) {
        this.listener = listener;
        AdEntryList sources = AdConfig.loadGroupBAds(activity, new AdEntryList());
        // The config may filter out every source; then there is nothing to load.
        if (sources.isEmpty()) {
            listener.onAdFailed();
            return;
        }
        loaded = true;
        listener.onAdLoaded();
    }

    @Override
    public boolean show(Context context) {
        if (!isLoaded(context)) {
            return false;
        }
        shown = true;
        InterstitialAdActivity.listener = listener;
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean isLoaded(Context context) {
        return loaded && !shown;
    }

    @Override
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
