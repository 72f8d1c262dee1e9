/*
 * A bitmap placed at x and y, which ShareImageGenerator reads as fractions of the canvas size.
 */
package com.obrobex.share_lib.model;

import android.graphics.Bitmap;

public class Sticker {
    public Bitmap bitmap;
    public float x;
    public float y;
}
