/*
 * Writes a checked-item total, computed earlier by ShopingCartFragment.updateTotal, into the price
 * text with a "¥" prefix; it is posted 100 ms after that computation.
 */
package com.vallavex.xiangyin.ui.fragment;

class TotalPriceUpdater implements Runnable {
    final ShopingCartFragment fragment;
    final int total;

    TotalPriceUpdater(ShopingCartFragment shopingCartFragment, int total) {
        this.fragment = shopingCartFragment;
        this.total = total;
    }

    @Override
    public void run() {
        fragment.totalPriceText.setText("¥" + total);
    }
}
