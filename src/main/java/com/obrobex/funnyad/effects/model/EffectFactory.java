/*
 * Lets code outside the model package build an Effect, whose constructor is package-private.
 */
package com.obrobex.funnyad.effects.model;

import android.content.Context;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.EffectCallback;

public class EffectFactory {

    public static Effect create(EffectCallback callback, Rect bounds, Context context) {
        return new Effect(callback, bounds);
    }
}
