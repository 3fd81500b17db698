package com.vallavex.xiangyin.widget;

/**
 * Told the size a MyImageView was measured to.
 */
public interface OnMeasureListener {

    void onMeasureSize(int width, int height);
}
