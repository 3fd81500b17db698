/*
 * Restarts the network picture list from page 1: it clears loadingMore, resets page, requests the
 * page, and hides the spinner right away instead of waiting for the response.
 */
package com.vallavex.xiangyin.ui.fragment;

class NetworkPictureRefreshTask implements Runnable {
    final SelectNetworkPictureFragment fragment;

    NetworkPictureRefreshTask(SelectNetworkPictureFragment selectNetworkPictureFragment) {
        this.fragment = selectNetworkPictureFragment;
    }

    @Override
    public void run() {
        fragment.loadingMore = false;
        fragment.page = 1;
        SelectNetworkPictureFragment.requestPage(fragment, fragment.page);
        fragment.refreshLayout.setRefreshing(false);
    }
}
