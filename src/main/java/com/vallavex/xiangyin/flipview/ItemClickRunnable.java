/*
 * Runs a deferred click by passing the stored position and its adapter item id to the FlipView's
 * item-click listener. The listener is checked when the task runs, and nothing happens if none is
 * set.
 */
package com.vallavex.xiangyin.flipview;

class ItemClickRunnable implements Runnable {

    final FlipView flipView;
    final int position;

    ItemClickRunnable(FlipView flipView, int position) {
        this.flipView = flipView;
        this.position = position;
    }

    @Override
    public void run() {
        if (flipView.itemClickListener != null) {
            flipView.itemClickListener.onItemClick(flipView, position, flipView.adapter.getItemId(position));
        }
    }
}
