/*
 * Passes a click to onSafeClick only if more than one second has passed since the last click that
 * got through, and drops the rest.
 */
package zalledex.formen.fitness.wali.common;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // Strictly more than 1000 ms: if a click is accepted at 5000, a click at 6000 is dropped
        // and one at 6001 passes. The first click always passes because lastClickTime starts at 0,
        // and dropped clicks do not restart the wait.
        if (currentClickTime - lastClickTime > 1000) {
            lastClickTime = currentClickTime;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
