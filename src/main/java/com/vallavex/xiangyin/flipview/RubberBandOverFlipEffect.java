package com.vallavex.xiangyin.flipview;

import android.graphics.Canvas;

/**
 * Overflip effect that lets the page follow a pull past the first or last page at a third of the
 * finger's speed, up to a quarter page; the page springs back when the flip settles.
 */
public class RubberBandOverFlipEffect implements OverFlipEffect {

    private static final float DAMPING = 1f / 3f;
    private static final float MAX_PULL = FlipView.FLIP_DISTANCE_PER_PAGE / 4f;

    /**
     * Distance pulled past the edge by the finger, before damping.
     */
    private float totalOverscroll;
    private float shownOverscroll;

    @Override
    public float pull(float overflip, float absMinimum, float absMaximum) {
        float edge = overflip < 0 ? absMinimum : absMaximum;
        totalOverscroll += overflip - edge - shownOverscroll;
        shownOverscroll = Math.max(-MAX_PULL, Math.min(MAX_PULL, totalOverscroll * DAMPING));
        return edge + shownOverscroll;
    }

    @Override
    public void release() {
        totalOverscroll = 0;
        shownOverscroll = 0;
    }

    @Override
    public boolean draw(Canvas canvas) {
        // The pulled page itself shows the effect; nothing is drawn over it.
        return false;
    }

    @Override
    public float getOffset() {
        return totalOverscroll;
    }
}
