/*
 * Runnable tied to a SelectNetworkPictureFragment whose run method does no work.
 */
package com.vallavex.xiangyin.ui.fragment;

class NetworkRefreshStartTask implements Runnable {
    final SelectNetworkPictureFragment fragment;

    NetworkRefreshStartTask(SelectNetworkPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
    }
}
