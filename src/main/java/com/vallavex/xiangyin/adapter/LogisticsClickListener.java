/*
 * Opens LogisticsActivity for the order captured at construction and passes that order's logistics
 * info and number in a bundle.
 */
package com.vallavex.xiangyin.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallavex.xiangyin.been.JsondataSaveOrder;
import com.vallavex.xiangyin.ui.LogisticsActivity;

class LogisticsClickListener implements View.OnClickListener{
	final OrderListAdapter adapter;
	final JsondataSaveOrder order;
	LogisticsClickListener(OrderListAdapter adapter,JsondataSaveOrder order){
		this.adapter=adapter;
		this.order=order;
	}
	@Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, LogisticsActivity.class);
        Bundle bundle = new Bundle();
        // The values travel under the key strings logisticsInfo and logisticsNo, so the reading
        // side has to use the same names.
        bundle.putString("logisticsInfo", order.getLogisticsInfo());
        bundle.putString("logisticsNo", order.getLogisticsNo());
        intent.putExtras(bundle);
        adapter.activity.startActivity(intent);
    }
}
