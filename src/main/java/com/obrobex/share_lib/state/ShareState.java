/*
 * Keeps a single, lazily created instance that holds the editing data a share image is built from:
 * where to save it, its background source and placement, and the text, sticker and watermark
 * layers. ShareImageGenerator reads this instance while it draws.
 */
package com.obrobex.share_lib.state;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.obrobex.share_lib.model.Sticker;
import com.obrobex.share_lib.model.TextItem;
import com.obrobex.share_lib.model.Watermark;

import java.util.ArrayList;

public class ShareState {
    private static ShareState instance;

    public static ShareState getInstance() {
        if (instance == null) {
            instance = new ShareState();
        }
        return instance;
    }

    public String path;
    public Uri uri;
    public Matrix matrix;
    public Bitmap background;
    public ArrayList<Integer> coverResIds = new ArrayList<>();
    public ArrayList<TextItem> textItems = new ArrayList<>();
    public ArrayList<Sticker> stickers = new ArrayList<>();
    public Watermark watermark;
}
