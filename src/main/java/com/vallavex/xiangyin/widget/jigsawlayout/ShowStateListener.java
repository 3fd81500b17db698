package com.vallavex.xiangyin.widget.jigsawlayout;

/**
 * Told by JigsawLinearLayout when a touch starts, so the page's photo selection can be cleared.
 */
public interface ShowStateListener {
    void clearShowState();
}
