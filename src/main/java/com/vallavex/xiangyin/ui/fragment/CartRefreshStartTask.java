/*
 * Shows the cart's refresh spinner; it is posted through the layout so it runs on the UI thread.
 */
package com.vallavex.xiangyin.ui.fragment;

class CartRefreshStartTask implements Runnable {
    final ShopingCartFragment fragment;

    CartRefreshStartTask(ShopingCartFragment shopingCartFragment) {
        this.fragment = shopingCartFragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
    }
}
