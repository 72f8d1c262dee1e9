// Stand-in for the ad library's native-ad request (com.obrobex.baseadlib): the source list and the
// listener that hears the outcome.
package com.obrobex.baseadlib.ads;

import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.data.AdEntryList;

public class AdLoadRequest extends AdEntryList {

    private final NativeAdListener listener;

    public AdLoadRequest(NativeAdListener listener) {
        this.listener = listener;
    }

    public NativeAdListener getListener() {
        return listener;
    }
}
