/*
 * Runs when the confirm item of the action sheet is chosen, asking the parent listener's adapter
 * to cancel that listener's order through deleteOrder.
 */
package com.vallavex.xiangyin.adapter;

import com.vallavex.xiangyin.widget.ItemClickListener;

class OrderConfirmSheetListener implements ItemClickListener {

    final OrderConfirmClickListener parentListener;

    OrderConfirmSheetListener(OrderConfirmClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onItemSelected(int which) {
        this.parentListener.adapter.deleteOrder(this.parentListener.order);
    }
}
