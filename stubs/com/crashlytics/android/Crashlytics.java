// Stand-in for Crashlytics (com.crashlytics.android), not served by any registry: crash reporting
// that accepts calls and does nothing else.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
