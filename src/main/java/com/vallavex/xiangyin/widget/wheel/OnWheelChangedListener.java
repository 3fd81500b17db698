package com.vallavex.xiangyin.widget.wheel;

/**
 * Told each time a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
