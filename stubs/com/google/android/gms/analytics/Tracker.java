// Stand-in for Google Analytics for Android (com.google.android.gms.analytics): accepts hits and does nothing else.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
    }
}
