/*
 * Returns the decoded path of a URI. A raw string starting with a slash passes through unchanged,
 * and null gives an empty string.
 */
package com.obrobex.share_lib.util;

import android.net.Uri;

public class UriUtils {
    public static String getUriPath(Uri uri) {
        if (uri == null) {
            return "";
        }
        if (uri.toString().startsWith("/")) {
            return uri.toString();
        } else {
            return Uri.decode(uri.getEncodedPath());
        }
    }
}
