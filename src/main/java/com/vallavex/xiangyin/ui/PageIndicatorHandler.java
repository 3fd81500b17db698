/*
 * Updates the page navigation of JigsawModelActivity when message 1001 arrives with the last
 * zero-based page index in arg1. That index becomes pageTotal, the back and next arrows are shown
 * or hidden according to pageIndex, and the label shows the cover, the back cover or a position.
 * Other message codes are ignored.
 */
package com.vallavex.xiangyin.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vallavex.xiangyin.utils.ResourceUtil;

class PageIndicatorHandler extends Handler {
  final JigsawModelActivity activity;

  PageIndicatorHandler(JigsawModelActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 1001:
        final int cpage = msg.arg1;
        activity.pageTotal = cpage;
        // The first page shows only the next arrow, the last page only the back arrow, and pages
        // in between show both; with pageTotal 0 and pageIndex 0 this first branch wins, so the
        // next arrow stays visible.
        if (activity.pageIndex == 0) {
          activity.findView(ResourceUtil.getResourceId(activity, "id", "timepack_back_page_img")).setVisibility(
              View.GONE);
          activity.findView(ResourceUtil.getResourceId(activity, "id", "timepack_next_page_img")).setVisibility(
              View.VISIBLE);
        } else if (activity.pageIndex == activity.pageTotal) {
          activity.findView(ResourceUtil.getResourceId(activity, "id", "timepack_back_page_img")).setVisibility(
              View.VISIBLE);
          activity
              .findView(ResourceUtil.getResourceId(activity, "id", "timepack_next_page_img"))
              .setVisibility(
                  View.GONE);
        } else {
          activity.findView(ResourceUtil.getResourceId(activity, "id", "timepack_back_page_img")).setVisibility(
              View.VISIBLE);
          activity
              .findView(ResourceUtil.getResourceId(activity, "id", "timepack_next_page_img"))
              .setVisibility(
                  View.VISIBLE);
        }


        if (activity.pictureTab.getPage() == -1) {
          activity.pageIndexText.setText("封面");
        } else if (activity.pictureTab.getPage() == -2) {
          activity.pageIndexText.setText("封底");
        } else {
          // Both values are zero-based, so pageIndex 2 with pageTotal 4 reads 3/5.
          activity.pageIndexText.setText((activity.pageIndex + 1) + "/" + (activity.pageTotal + 1));
        }
        break;
      default:
        break;
    }
  }
}
