/*
 * Inflates the wall layout once and reuses it on later show calls, moving it into whichever
 * container is passed. The first show also starts a native ad load, and any loaded ad view is
 * appended to the wall's ad area, so ads can appear after the wall is already visible. destroy
 * empties and hides the container and drops the wall. The next show then inflates a new wall and
 * loads ads again.
 */
package zalledex.formen.fitness.wali.ads.appwall;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylalor.thirtydaylib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.AdLoadRequest;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.ads.loader.NativeAdLoader;

import zalledex.formen.fitness.wali.R;

/**
 * The app wall, shown over the home screen inside the container it is given: a page of ads with a
 * close button.
 */
public class AppWallDialog {

    private final AppWallCallback callback;
    private ViewGroup container;
    private View wallView;

    public AppWallDialog(Activity activity, AppWallCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, ViewGroup container) {
        if (activity == null || container == null) {
            return;
        }
        if (wallView == null) {
            // With attachToRoot false the container only supplies layout params; the view is added
            // below after the container is cleared.
            wallView = LayoutInflater.from(activity).inflate(R.layout.layout_app_wall, container, false);
            wallView.findViewById(R.id.btn_app_wall_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only notifies the callback; hiding or destroying the wall is left to
                    // it.
                    if (callback != null) {
                        callback.onClose();
                    }
                }
            });
            final ViewGroup adLayout = (ViewGroup) wallView.findViewById(R.id.ly_app_wall_ads);
            new NativeAdLoader(activity, AdConfig.loadSecondaryAds(activity, new AdLoadRequest(new NativeAdListener() {
                @Override
                public void onAdLoaded(Context context, View view) {
                    // A load that reports no view adds nothing.
                    if (view != null) {
                        adLayout.addView(view);
                    }
                }

                @Override
                public void onAdClicked(Context context) {
                }

                @Override
                public void onAdLoadFailed(Context context, AdError error) {
                }
            })));
        }
        this.container = container;
        // Whatever the container held before is removed, so the wall is its only child.
        container.removeAllViews();
        container.addView(wallView);
        container.setVisibility(View.VISIBLE);
    }

    public void destroy(Activity activity) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            container = null;
        }
        wallView = null;
    }
}
