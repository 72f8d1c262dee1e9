// Stand-in for the rate-us library (com.rateus.lib), not served by any registry: what the rate
// dialog's buttons report.
package com.rateus.lib.listener;

public interface RateListener {

    void onRate();

    void onLater();

    void onFeedback();

    void onClose();
}
