/*
 * Reloads orders from page 1, clearing loading first so load-more works again after a short page
 * ended paging.
 */
package com.vallavex.xiangyin.ui.fragment;

class OrderedReloadRunnable implements Runnable {
    final OrderedFragment fragment;

    OrderedReloadRunnable(OrderedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.loading = false;
        this.fragment.page = 1;
        this.fragment.loadOrders(this.fragment.page);
    }
}
