/*
 * Reloads the cart from page 1, clearing noMoreData first so load-more works again after an
 * earlier short page.
 */
package com.vallavex.xiangyin.ui.fragment;

class RefreshCartTask implements Runnable {
    final ShopingCartFragment fragment;

    RefreshCartTask(ShopingCartFragment shopingCartFragment) {
        this.fragment = shopingCartFragment;
    }

    @Override
    public void run() {
        fragment.noMoreData = false;
        fragment.page = 1;
        ShopingCartFragment.requestCartPage(fragment, fragment.page);
    }
}
