/*
 * Uses a persistent usage counter to decide whether to show the rate dialog and advances it under
 * the rules below.
 */
package zalledex.formen.fitness.wali.utils;

import android.app.Activity;
import android.util.Log;

import zalledex.formen.fitness.wali.base.App;

import com.cylalor.thirtydaylib.ads.UsageCounter;

public class RateUsHelper {
  public void promptRateUs(final Activity context, com.rateus.lib.listener.RateListener rateReceiver) {
    UsageCounter adCount = new UsageCounter(context);
    int count = adCount.getCount();
    Log.e("--count", count + "---");
    // Counts 4 and 9 show the dialog, retrying once if the first show throws, and always advance.
    // Other counts up to 10 advance only while App.pendingRateCount is set, and that flag is then
    // cleared. Above 10 nothing changes.
    switch (count) {
      case 4:
      case 9:
        try {
          new com.rateus.lib.RateDialog("").show(context, rateReceiver);
        } catch (Exception e) {
          e.printStackTrace();
          new com.rateus.lib.RateDialog("").show(context, rateReceiver);
        }
        adCount.setCount(count + 1);
        App.pendingRateCount = false;
        break;
      default:
        if (count <= 10) {
          if (App.pendingRateCount) {
            adCount.setCount(count + 1);
            App.pendingRateCount = false;
          }
        }
        break;
    }
  }
}
