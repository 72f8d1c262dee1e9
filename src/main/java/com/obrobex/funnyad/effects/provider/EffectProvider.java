package com.obrobex.funnyad.effects.provider;

import android.graphics.Rect;

import com.obrobex.funnyad.effects.model.Effect;

/**
 * Makes the effect tiles for an area, and releases what they share.
 */
public interface EffectProvider {

    Effect[] createTiles(Rect rect);

    void release();
}
