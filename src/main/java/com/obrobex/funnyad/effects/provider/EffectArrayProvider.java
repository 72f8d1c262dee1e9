/*
 * Supplies a fixed batch of effects for a given area: each createTiles call builds a new array of
 * effects from the factory, all sharing the provider's callback and context, and release passes
 * cleanup to that shared callback.
 */
package com.obrobex.funnyad.effects.provider;

import android.content.Context;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.EffectCallback;
import com.obrobex.funnyad.effects.model.Effect;
import com.obrobex.funnyad.effects.model.EffectFactory;

public class EffectArrayProvider implements EffectProvider {
    private EffectCallback callback;
    private Context context;

    public EffectArrayProvider(Context context, EffectCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public Effect[] createTiles(Rect rect) {
        // The count is fixed at eight whatever the size of the rect.
        Effect[] effectList = new Effect[8];
        for (int i = 0; i < effectList.length; i++) {
            effectList[i] = EffectFactory.create(this.callback, rect, this.context);
        }
        return effectList;
    }

    @Override
    public void release() {
        this.callback.release();
    }
}
