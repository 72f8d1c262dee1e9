// Stand-in for the ad library's ad-unit parameters (com.obrobex.baseadlib): a unit id and extras.
package com.obrobex.baseadlib.data;

import android.os.Bundle;

public class AdParams {

    private final String unitId;
    private final Bundle extras = new Bundle();

    public AdParams(String unitId) {
        this.unitId = unitId;
    }

    public Bundle getExtras() {
        return extras;
    }
}
