package com.vallavex.xiangyin.flipview;

/**
 * Interface for overflip callbacks.
 */
public interface OnOverFlipListener {

    /**
     * Callback method to be invoked when the FlipView has been overflipped.
     *
     * @param view         The FlipView.
     * @param overFlipMode OverFlipMode used.
     */
    void onOverFlip(FlipView view, OverFlipMode overFlipMode, boolean flippingForward,
                    float overFlipDistance, float flipDistancePerPage);
}
