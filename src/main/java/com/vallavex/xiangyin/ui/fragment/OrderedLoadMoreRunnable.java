/*
 * Load-more step for OrderedFragment: stops the layout's loading indicator, then requests the next
 * page unless a short page has already set loading.
 */
package com.vallavex.xiangyin.ui.fragment;

class OrderedLoadMoreRunnable implements Runnable {
    final OrderedFragment fragment;

    OrderedLoadMoreRunnable(OrderedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.refreshLayout.setLoading(false);
        if (!this.fragment.loading) {
            ++this.fragment.page;
            this.fragment.loadOrders(this.fragment.page);
        }

    }
}
