/*
 * Rotates the tapped photo's layout in JigsawModelActivity, then passes that layout's new degree
 * to modelLayout so the image shown matches, and closes the popup.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;

import com.vallavex.xiangyin.event.ItemClickListener;

class ItemRotateListener implements ItemClickListener {
  final JigsawModelActivity activity;

  ItemRotateListener(JigsawModelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(View view, int position) {
    activity.photoIndex = position;
    activity.rotateLayout(activity.layouts.get(activity.photoIndex));
    activity.modelLayout.setImageRotate(activity.layouts.get(activity.photoIndex).getDegree());
    activity.modelLayout.dismissPopup();
  }
}
