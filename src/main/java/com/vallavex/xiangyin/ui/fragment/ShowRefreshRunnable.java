/*
 * Runnable that turns on OrderedFragment's refresh spinner by calling setRefreshing(true) on its
 * refresh layout.
 */
package com.vallavex.xiangyin.ui.fragment;

class ShowRefreshRunnable implements Runnable {
    final OrderedFragment fragment;

    ShowRefreshRunnable(OrderedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.refreshLayout.setRefreshing(true);
    }
}
