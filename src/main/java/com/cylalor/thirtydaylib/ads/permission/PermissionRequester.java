package com.cylalor.thirtydaylib.ads.permission;

/**
 * Runtime permission requests; a screen hands its permission results to the pending request.
 */
public class PermissionRequester {

    public interface PermissionRequest {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
