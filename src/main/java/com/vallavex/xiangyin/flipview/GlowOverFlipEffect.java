/*
 * Draws the platform edge glows when the FlipView is flipped past its first or last page. pull
 * clamps the flip distance, feeds the excess to the start glow or the end glow, and adds it to a
 * running total. release lets both glows finish and clears the total, and draw paints whichever
 * glows are still active, returning true while another frame is needed.
 */
package com.vallavex.xiangyin.flipview;

import android.graphics.Canvas;
import android.support.v4.widget.EdgeEffectCompat;

public class GlowOverFlipEffect implements OverFlipEffect {

    private FlipView flipView;
    private EdgeEffectCompat topEdge;
    private EdgeEffectCompat bottomEdge;
    private float totalOverscroll;

    public GlowOverFlipEffect(FlipView flipView) {
        this.flipView = flipView;
        topEdge = new EdgeEffectCompat(flipView.getContext());
        bottomEdge = new EdgeEffectCompat(flipView.getContext());
    }

    /**
     * Draws the start glow along the top edge when isHorizontal; otherwise it is rotated 270° and
     * shifted by the height so it runs down the left edge.
     */
    private boolean drawTopEdge(Canvas canvas) {
        boolean redraw = false;
        if (!topEdge.isFinished()) {
            canvas.save();
            if (flipView.isHorizontal()) {
                topEdge.setSize(flipView.getWidth(), flipView.getHeight());
                canvas.rotate(0);
            } else {
                topEdge.setSize(flipView.getHeight(), flipView.getWidth());
                canvas.rotate(270);
                canvas.translate(-flipView.getHeight(), 0f);
            }
            redraw = topEdge.draw(canvas);
            canvas.restore();
        }
        return redraw;
    }

    /**
     * Draws the end glow rotated 180° onto the bottom edge when isHorizontal; otherwise it is
     * rotated 90° onto the right edge.
     */
    private boolean drawBottomEdge(Canvas canvas) {
        boolean redraw = false;
        if (!bottomEdge.isFinished()) {
            canvas.save();
            if (flipView.isHorizontal()) {
                bottomEdge.setSize(flipView.getWidth(), flipView.getHeight());
                canvas.rotate(180);
                canvas.translate(-flipView.getWidth(), -flipView.getHeight());
            } else {
                bottomEdge.setSize(flipView.getHeight(), flipView.getWidth());
                canvas.rotate(90);
                canvas.translate(0f, -flipView.getWidth());
            }
            redraw = bottomEdge.draw(canvas);
            canvas.restore();
        }
        return redraw;
    }

    @Override
    public float pull(float overflip, float absMinimum, float absMaximum) {
        float minOverflip = overflip < 0 ? absMinimum : absMaximum;
        float movement = overflip - minOverflip;
        totalOverscroll += movement;

        // -ve means top edge, +ve means bottom edge
        if (movement > 0) {
            bottomEdge.onPull(movement / (flipView.isHorizontal() ? flipView.getHeight() : flipView.getWidth()));
        } else if (movement < 0) {
            topEdge.onPull(-movement / (flipView.isHorizontal() ? flipView.getHeight() : flipView.getWidth()));
        }

        return overflip < 0 ? absMinimum : absMaximum;
    }

    @Override
    public void release() {
        topEdge.onRelease();
        bottomEdge.onRelease();
        totalOverscroll = 0;
    }

    @Override
    public boolean draw(Canvas canvas) {
        // Uses a non-short-circuit | so that both edges are drawn on every frame.
        return drawTopEdge(canvas) | drawBottomEdge(canvas);
    }

    @Override
    public float getOffset() {
        return totalOverscroll;
    }
}
