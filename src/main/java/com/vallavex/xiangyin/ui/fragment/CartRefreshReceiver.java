/*
 * Reloads the cart from page 1 on each broadcast it gets; ShopingCartFragment registers it for
 * "onrefresh_shoping_caet" and unregisters it in onDestroy.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CartRefreshReceiver extends BroadcastReceiver {
    final ShopingCartFragment fragment;

    CartRefreshReceiver(ShopingCartFragment shopingCartFragment) {
        this.fragment = shopingCartFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.onRefresh();
    }
}
