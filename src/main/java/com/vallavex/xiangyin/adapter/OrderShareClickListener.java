/*
 * Handles the pay button. It broadcasts AppConstants.broadcastAction carrying the order number and
 * the money, then finishes the adapter's activity.
 */
package com.vallavex.xiangyin.adapter;

import android.content.Intent;
import android.view.View;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.JsondataSaveOrder;

class OrderShareClickListener implements View.OnClickListener {

    final OrderListAdapter adapter;
    final String orderNo;
    final JsondataSaveOrder order;

    OrderShareClickListener(OrderListAdapter adapter, String orderNo, JsondataSaveOrder order) {
        this.adapter = adapter;
        this.orderNo = orderNo;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(AppConstants.broadcastAction);
        intent.putExtra("timepack_order_no", this.orderNo);
        // Money is sent as an int extra, so any fractional part of the amount is dropped.
        intent.putExtra("timepack_order_money", (int)(this.order.getMoney()));
        this.adapter.activity.sendBroadcast(intent);
        this.adapter.activity.finish();
    }
}
