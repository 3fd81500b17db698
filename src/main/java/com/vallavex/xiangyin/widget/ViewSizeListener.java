package com.vallavex.xiangyin.widget;

/**
 * Hears the new size of a CurlView.
 */
public interface ViewSizeListener {

    void onViewSizeChanged(int width, int height);
}
