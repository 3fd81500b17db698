/*
 * On every animation frame, reads the animator's current value as a Float and passes it to the
 * FlipView's setFlipDistance, so the animator drives the flip position.
 */
package com.vallavex.xiangyin.flipview;

import android.animation.ValueAnimator;

class FlipAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    final FlipView flipView;

    FlipAnimatorUpdater(FlipView flipView) {
        this.flipView = flipView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, as ofFloat does; any other value type throws
        // ClassCastException here.
        flipView.setFlipDistance((Float) animation.getAnimatedValue());
    }
}
