/*
 * One check for whether an Activity can still be used for UI work.
 */
package zalledex.formen.fitness.wali.tips.utils;

import android.app.Activity;
import android.os.Build;

public class ActivityChecker {

    // 返回true表示Activity为空、正在结束或已销毁
    public static boolean isActivityDestroyed(Activity act) {
        boolean result = true;
        // Activity.isDestroyed exists only from API 17, so older releases rely on the null and
        // finishing checks alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = act == null || act.isFinishing() || act.isDestroyed();
        } else {
            result = act == null || act.isFinishing();
        }
        return result;
    }
}
