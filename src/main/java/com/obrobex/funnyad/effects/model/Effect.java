/*
 * Keeps the tile's callback and its own copy of the bounds, so later changes to the caller's Rect
 * do not move the tile.
 */
package com.obrobex.funnyad.effects.model;

import android.graphics.Rect;

import com.obrobex.funnyad.effects.EffectCallback;

/**
 * One effect tile drawn inside its bounds.
 */
public class Effect {
    final EffectCallback callback;
    final Rect bounds;

    Effect(EffectCallback callback, Rect bounds) {
        this.callback = callback;
        this.bounds = new Rect(bounds);
    }
}
