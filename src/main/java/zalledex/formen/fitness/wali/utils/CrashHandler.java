/*
 * Records each uncaught exception and then passes it to the previous default handler. The
 * constructor captures that handler and, on the first run, stores a random id in the "Global"
 * preference file. On each crash a counter there is bumped and the exception is reported with the
 * counter and the id. The class, message, stack frames and thread name are then checked to record
 * ad errors or turn off analytics and SDK flags.
 */
package zalledex.formen.fitness.wali.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylalor.thirtydaylib.ads.AdConfig;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.EventLogger;

import java.util.Random;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private Thread.UncaughtExceptionHandler defaultHandler;
  private Context mContext;

  public CrashHandler(Context context) {
    mContext = context;
    // This captures whichever handler is the default at construction time, so the object must be
    // built before it is installed as the default; built afterwards, it would delegate to itself.
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    String anr_uuid = getAnrUuid(context);
    // The id is written only when the stored value is empty, so it stays the same across launches.
    if (anr_uuid.equals("")) {
      long id = new Random().nextLong();
      setAnrUuid(context, id + "");
    }
  }

  public static SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences("Global", Context.MODE_PRIVATE);
  }

  public static String getAnrUuid(Context context) {
    return getPrefs(context).getString("anr_uuid", "");
  }

  public static void setAnrUuid(Context context, String value) {
    // Uses commit, like the tracker setter below, so the value is on disk before the method
    // returns; in the crash path the process is about to end.
    getPrefs(context).edit().putString("anr_uuid", value).commit();
  }

  public int getAnrTracker(Context context) {
    return getPrefs(context).getInt("anr_tracker", 0);
  }

  public void setAnrTracker(Context context, int value) {
    getPrefs(context).edit().putInt("anr_tracker", value).commit();
  }

  @Override

  public void uncaughtException(Thread thread, Throwable ex) {
    String name = "";

    // First crash: a stored 0 becomes 1000 and the report says ErrorCount 1; the next crash reads
    // 1000, stores 1001 and reports 1001.
    int anr_tracker = getAnrTracker(this.mContext);
    if (anr_tracker < 1000) {
      setAnrTracker(this.mContext, 1000);
    } else {
      setAnrTracker(this.mContext, anr_tracker + 1);
    }

    EventLogger.reportException(this.mContext, ex, true, "ErrorCount: " + (anr_tracker + 1) + "\n\n" + getAnrUuid(this.mContext));

    StackTraceElement[] elements = ex.getStackTrace();
    if (ex.getClass() != null) {
      name = "" + ex.getClass().getName();
    }

    // Each matching stack frame records another ad error, so a single crash can record several.
    if (name.equals("java.lang.NullPointerException") || name.equals("java.lang.IllegalArgumentException")) {
      for (StackTraceElement ste : elements) {
        String cName = ste.getClassName() + "";
        if (cName.contains("zo") && ste.getMethodName().equals("a") &&
                ste.getLineNumber() == 172) {
          AdConfig.recordAdError(this.mContext);
        }

        if (cName.contains("android.webkit.WebViewClassic")) {
          AdConfig.recordAdError(this.mContext);
        }

        if (cName.contains("com.google.android.gms.ads")) {
          AdConfig.recordAdError(this.mContext);
        }

        if (cName.contains("com.android.webview.chromium")) {
          AdConfig.recordAdError(this.mContext);
        }
      }
    } else if (name.equals("java.lang.SecurityException")) {
      if ((ex.getMessage() + "").contains("READ_GSERVICES")) {
        AdConfig.recordAdError(this.mContext);
      }
    }
    if (name.equals("java.lang.SecurityException")) {
      for (StackTraceElement ste : elements) {
        String cName = ste.getClassName() + "";
        if (cName.contains("com.google.android.gms.analytics")) {
          AnalyticsLogger.disableGa(this.mContext);
        }
      }
    }

    if ((ex.getMessage() + "").contains("Cannot load WebView")) {
      AdConfig.recordAdError(this.mContext);
    }

    if (thread.getName() != null && thread.getName().contains("AdWorker")) {
      AdConfig.recordAdError(this.mContext);
    }

    // Any frame from the listed SDK packages sets that SDK's enable flag to false.
    for (StackTraceElement ste : elements) {
      String cName = ste.getClassName() + "";
      if (cName.contains("com.crashlytics.android") || cName.contains("io.fabric.sdk.android")) {
        AppPrefs.putBoolean(this.mContext, "enable_fabric", false);
      }

      if (cName.contains("mobvista")) {
        AppPrefs.putBoolean(this.mContext, "enable_mobvista", false);
      }
    }
    if ((ex.getMessage() + "").contains("com.android.server.job.controllers.JobStatus.getUid()")) {
      AppPrefs.putBoolean(this.mContext, "enable_job", false);
    }

    // Delegating last lets the previous handler finish the crash after all the bookkeeping above.
    defaultHandler.uncaughtException(thread, ex);
  }
}
