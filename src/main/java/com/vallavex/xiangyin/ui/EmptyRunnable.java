package com.vallavex.xiangyin.ui;

class EmptyRunnable implements Runnable {
    final WaddingFanyeActivity activity;

    EmptyRunnable(WaddingFanyeActivity waddingFanyeActivity) {
        this.activity = waddingFanyeActivity;
    }

    /**
     * Does nothing when run.
     */
    public void run() {
    }
}
