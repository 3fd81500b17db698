/*
 * Answers the layout's clearShowState callback by turning off the selected-state display on
 * JigsawModelActivity's model layout.
 */
package com.vallavex.xiangyin.ui;

import com.vallavex.xiangyin.widget.jigsawlayout.ShowStateListener;

class ShowStateResetListener implements ShowStateListener {
  final JigsawModelActivity activity;

  ShowStateResetListener(JigsawModelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void clearShowState() {
    activity.modelLayout.setShowSelectedState(false);
  }
}
