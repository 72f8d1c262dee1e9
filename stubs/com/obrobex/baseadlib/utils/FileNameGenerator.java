// Stand-in for the ad library's cache file namer (com.obrobex.baseadlib): a file name from a URL's hash.
package com.obrobex.baseadlib.utils;

public class FileNameGenerator {

    public String generate(String url) {
        return String.valueOf(url.hashCode() & 0xffffffffL);
    }
}
