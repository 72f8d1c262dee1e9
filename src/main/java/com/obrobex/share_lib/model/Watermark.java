/*
 * Pairs an optional text item with an optional sticker, drawn together as the watermark.
 */
package com.obrobex.share_lib.model;

public class Watermark {
    public TextItem textItem;
    public Sticker sticker;
}
