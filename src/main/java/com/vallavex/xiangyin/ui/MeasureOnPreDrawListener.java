/*
 * Runs once before modelAreaLayout draws: it removes itself, stores the measured width and height
 * as the canvas size, then calls updateLayoutSize with those real dimensions, and returning true
 * lets the draw go ahead.
 */
package com.vallavex.xiangyin.ui;

import android.view.ViewTreeObserver;

class MeasureOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  final JigsawModelActivity activity;

  MeasureOnPreDrawListener(JigsawModelActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreDraw() {
    activity.modelAreaLayout.getViewTreeObserver().removeOnPreDrawListener(this);
    activity.canvasWidth = activity.modelAreaLayout.getMeasuredWidth();
    activity.canvasHeight = activity.modelAreaLayout.getMeasuredHeight();

    activity.updateLayoutSize();

    return true;
  }
}
