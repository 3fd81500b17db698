/*
 * Handles one load-more gesture: it stops the footer loader and, unless a short page has set
 * noMoreData, advances page and requests that page.
 */
package com.vallavex.xiangyin.ui.fragment;

class LoadMoreCartTask implements Runnable {
    final ShopingCartFragment fragment;

    LoadMoreCartTask(ShopingCartFragment shopingCartFragment) {
        this.fragment = shopingCartFragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setLoading(false);
        if (!fragment.noMoreData) {
            fragment.page++;
            ShopingCartFragment.requestCartPage(fragment, fragment.page);
        }
    }
}
