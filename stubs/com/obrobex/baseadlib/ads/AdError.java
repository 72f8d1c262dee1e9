// Stand-in for the ad library's load error (com.obrobex.baseadlib).
package com.obrobex.baseadlib.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
