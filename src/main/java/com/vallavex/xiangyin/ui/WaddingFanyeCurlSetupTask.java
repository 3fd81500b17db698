/*
 * Holds a WaddingFanyeActivity for a Runnable whose run body is empty, so running it changes no
 * state.
 */
package com.vallavex.xiangyin.ui;

class WaddingFanyeCurlSetupTask implements Runnable {
    final WaddingFanyeActivity activity;

    WaddingFanyeCurlSetupTask(WaddingFanyeActivity waddingFanyeActivity) {
        this.activity = waddingFanyeActivity;
    }

    /**
     * Does nothing when run.
     */
    public void run() {
    }
}
