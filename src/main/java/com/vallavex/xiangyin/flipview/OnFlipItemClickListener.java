package com.vallavex.xiangyin.flipview;

/**
 * Interface for callbacks when an item in the FlipView has been clicked.
 */
public interface OnFlipItemClickListener {

    /**
     * Callback method to be invoked when an item in the FlipView has been
     * clicked.
     *
     * @param parent   The FlipView where the click occurred.
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    void onItemClick(FlipView parent, int position, long id);
}
