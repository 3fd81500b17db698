/*
 * Maps an OverFlipMode to a new effect: GLOW gives a GlowOverFlipEffect bound to the view,
 * RUBBER_BAND gives a RubberBandOverFlipEffect, and any other mode returns null.
 */
package com.vallavex.xiangyin.flipview;

public class OverFlipEffects {
    static OverFlipEffect createEffect(FlipView flipView, OverFlipMode overFlipMode) {
        OverFlipEffect effect = null;
        switch (overFlipMode) {
            case GLOW:
                effect = new GlowOverFlipEffect(flipView);
                break;
            case RUBBER_BAND:
                effect = new RubberBandOverFlipEffect();
        }
        return effect;
    }
}
