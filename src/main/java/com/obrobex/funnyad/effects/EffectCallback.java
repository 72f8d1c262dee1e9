package com.obrobex.funnyad.effects;

/**
 * Shared by the effects of one provider; released with it.
 */
public interface EffectCallback {
    void release();
}
