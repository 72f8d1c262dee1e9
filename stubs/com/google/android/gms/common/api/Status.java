// Stand-in for Google Play services (com.google.android.gms.common.api): the status of a call.
package com.google.android.gms.common.api;

public class Status {

    public static final Status RESULT_SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
