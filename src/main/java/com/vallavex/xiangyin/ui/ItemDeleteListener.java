/*
 * Removes the tapped photo from JigsawModelActivity, lowers the shared photo count, picks the
 * style again for the new photo count, clears the template selection, then lays out and resizes
 * the model before the popup closes.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;

import com.vallavex.xiangyin.event.ItemClickListener;

class ItemDeleteListener implements ItemClickListener {
  final JigsawModelActivity activity;

  ItemDeleteListener(JigsawModelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(View view, int position) {
    activity.photoIndex = position;
    // imagePaths and layouts are read by the same index, so both lose the same position.
    activity.imagePaths.remove(activity.photoIndex);
    activity.layouts.remove(activity.photoIndex);
    JigsawModelActivity.photoCount--;
    activity.applyStyle(activity.imagePaths.size(),
        activity.findSubStyle(activity.imagePaths.size()));
    activity.clearTemplateSelection(activity.templates);
    activity.refreshModelLayout();

    activity.updateLayoutSize();
    activity.modelLayout.dismissPopup();
  }
}
