// Stand-in for Google Play services (com.google.android.gms.common.api): hears a pending call's result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
