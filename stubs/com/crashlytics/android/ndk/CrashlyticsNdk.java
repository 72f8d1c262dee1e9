// Stand-in for the Crashlytics NDK kit (com.crashlytics.android.ndk), not served by any registry:
// does nothing.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
