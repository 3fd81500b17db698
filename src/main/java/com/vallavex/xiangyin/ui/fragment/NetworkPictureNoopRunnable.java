package com.vallavex.xiangyin.ui.fragment;

/**
 * Runnable with an empty body. Running it has no effect on the fragment.
 */
class NetworkPictureNoopRunnable implements Runnable {
    final SelectNetworkPictureFragment fragment;

    NetworkPictureNoopRunnable(SelectNetworkPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
    }
}
