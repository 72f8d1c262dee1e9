// Stand-in for the ad library's banner request (com.obrobex.baseadlib): the source list and the
// listener that hears the outcome.
package com.obrobex.baseadlib.ads;

import com.obrobex.baseadlib.ads.listener.BannerAdListener;
import com.obrobex.baseadlib.data.AdEntryList;

public class AdRequest extends AdEntryList {

    private final BannerAdListener listener;

    public AdRequest(BannerAdListener listener) {
        this.listener = listener;
    }

    public BannerAdListener getListener() {
        return listener;
    }
}
