/*
 * Sets up the curl view on each size change. A view wider than tall uses mode 2 with 5% margins.
 * Any other view, including a square one, uses mode 1 with 10% margins.
 */
package com.vallavex.xiangyin.ui;

import com.vallavex.xiangyin.widget.ViewSizeListener;

class WaddingFanyeSizeObserver
    implements ViewSizeListener
{
  final WaddingFanyeActivity activity;

  WaddingFanyeSizeObserver(WaddingFanyeActivity waddingFanyeActivity)
  {
    this.activity = waddingFanyeActivity;
  }

  public void onViewSizeChanged(int width, int height)
  {
    if (width > height)
    {
      this.activity.curlView.setViewMode(2);
      this.activity.curlView.setMargins(0.05F, 0.05F, 0.05F, 0.05F);
    }
    else
    {
      this.activity.curlView.setViewMode(1);
      this.activity.curlView.setMargins(0.1F, 0.1F, 0.1F, 0.1F);
    }
  }
}
