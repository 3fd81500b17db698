/*
 * Defines the calls a FlipView makes on an over-flip visual. GlowOverFlipEffect returns the
 * clamped distance from pull and returns whether to redraw from draw.
 */
package com.vallavex.xiangyin.flipview;

import android.graphics.Canvas;

public interface OverFlipEffect {

    float pull(float overflip, float absMinimum, float absMaximum);

    void release();

    boolean draw(Canvas canvas);

    float getOffset();
}
