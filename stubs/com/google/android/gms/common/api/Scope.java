// Stand-in for Google Play services (com.google.android.gms.common.api): an OAuth scope.
package com.google.android.gms.common.api;

public class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
