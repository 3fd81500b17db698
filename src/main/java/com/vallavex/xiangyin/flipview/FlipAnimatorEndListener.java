/*
 * Listens for a flip animation to end and then calls onFlipFinished on the FlipView it was built
 * with. Other animator events are ignored.
 */
package com.vallavex.xiangyin.flipview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FlipAnimatorEndListener extends AnimatorListenerAdapter {

    final FlipView flipView;

    FlipAnimatorEndListener(FlipView flipView) {
        this.flipView = flipView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        flipView.onFlipFinished();
    }
}
