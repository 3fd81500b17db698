/*
 * Starts choosing a replacement for the tapped photo. It records the index, sets the shared
 * replacingPhoto flag, and sets productInfo to one page. It then opens
 * SelectPictureTimeLineActivity for request 777 with productInfo and, when present, the extra map,
 * and closes the popup.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallavex.xiangyin.event.ItemClickListener;

class PageSelectListener implements ItemClickListener {
  final JigsawModelActivity activity;

  PageSelectListener(JigsawModelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(View view, int position) {
    activity.photoIndex = position;
    JigsawModelActivity.replacingPhoto = true;
    Intent intent = new Intent(activity, SelectPictureTimeLineActivity.class);
    Bundle bundle = new Bundle();
    activity.productInfo.setTotalPage(1);
    bundle.putSerializable("productInfo", activity.productInfo);
    if (activity.extraMap != null) {
      bundle.putSerializable("myMap", activity.extraMap);
    }
    intent.putExtras(bundle);
    activity.startActivityForResult(intent, 777);
    activity.modelLayout.dismissPopup();
  }
}
