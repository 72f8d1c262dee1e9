/*
 * Handles the Google Fit action by starting GoogleFitService on every other delivery. A stored
 * flag, true by default, is flipped on each matching intent, and the service starts only when the
 * flag was true before the flip.
 */
package zalledex.formen.fitness.wali.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalor.thirtydaylib.ads.Prefs;

public class ClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("zalledex.formen.fitness.wali.googlefit")) {
            // On the first delivery the default is true, so it is stored as false and the service
            // starts. The second delivery finds false, resets it to true and returns. The third
            // starts the service again.
            boolean sportToday = Prefs.getBoolean(context, "google_fit_retry_tag", true);

            if (!sportToday) {
                Prefs.putBoolean(context, "google_fit_retry_tag", true);
                return;
            }
            Prefs.putBoolean(context, "google_fit_retry_tag", false);

            Intent serviceIntent = new Intent(context, GoogleFitService.class);
            context.startService(serviceIntent);
        }
    }
}
