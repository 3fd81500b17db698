/*
 * Applies the check-all box to every cart item through ShopingCartFragment.applyCheckAll, then
 * sets the order screen's orderId to 0.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.view.View;

import com.vallavex.xiangyin.ui.MyXiangyinOrderActivity;

class CheckAllClickListener implements View.OnClickListener {
    final ShopingCartFragment fragment;

    CheckAllClickListener(ShopingCartFragment shopingCartFragment) {
        this.fragment = shopingCartFragment;
    }

    @Override
    public void onClick(View v) {
        // When onClick runs, the box has already toggled, so isChecked gives the new state; each
        // branch sets that same value again.
        if (!fragment.checkAllBox.isChecked()) {
            fragment.checkAllBox.setChecked(false);
            ShopingCartFragment.applyCheckAll(fragment, false);
        } else {
            fragment.checkAllBox.setChecked(true);
            ShopingCartFragment.applyCheckAll(fragment, true);
        }
        MyXiangyinOrderActivity.instance.orderId = 0;// 点了选择按钮时清空订单页面的值
    }
}
