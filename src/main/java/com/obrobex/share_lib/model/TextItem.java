/*
 * Settings for one text layer: color, size in sp, offsets as fractions of the canvas, and an
 * optional typeface.
 */
package com.obrobex.share_lib.model;

import android.graphics.Typeface;

public class TextItem {
    public String text = "";
    public int color;
    public float textSize = 14;
    public float offsetX, offsetY;
    public Typeface typeface;
}
