/*
 * Calls CrashHandler.uncaughtException directly with a made-up crash and checks its effects. A
 * crash on the main thread must leave a log holding the message and pass the same throwable to the
 * default handler that was in place. A SecurityException whose stack comes from the analytics
 * Tracker must turn the enable_ga preference off.
 */
package zalledex.formen.fitness.wali.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.cylalor.thirtydaylib.ads.LogFileLocator;
import com.cylalor.thirtydaylib.ads.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashOnTheMainThreadLeavesTheLogAndGoesOnToThePreviousHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before the CrashHandler is created, so it is the handler the crash should be
        // passed on to; it records what it receives.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
        try {
            RuntimeException crash = new IllegalStateException("crash on the main thread");
            new CrashHandler(app).uncaughtException(Looper.getMainLooper().getThread(), crash);

            File log = new File(LogFileLocator.getLogDir(app), "crash.log");
            assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("crash on the main thread"));
            assertSame(crash, passedOn[0]);
        } finally {
            // The default handler is process-wide, so leaving the recording one in place would
            // swallow crashes in later tests.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void aSecurityExceptionFromAnalyticsTurnsAnalyticsOff() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> { });
        try {
            SecurityException crash = new SecurityException("denied");
            // Only the stack ties this exception to analytics: its single frame is Tracker.send.
            crash.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.google.android.gms.analytics.Tracker", "send", "Tracker.java", 1)});
            new CrashHandler(app).uncaughtException(Thread.currentThread(), crash);
            // The default of true means an absent preference fails the check; it must have been
            // written as false.
            assertFalse(Prefs.getBoolean(app, "enable_ga", true));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
