// Small working replacement of the outside library com.zj.lib.guidetips, written from the app's calls.
package com.zj.lib.guidetips;

import java.io.FilterInputStream;
import java.io.InputStream;

/** Hands the asset's bytes on as they are: the shipped frames are plain images. */
public class DecryptInputStream extends FilterInputStream {
    public DecryptInputStream(InputStream in) {
        super(in);
    }
}
