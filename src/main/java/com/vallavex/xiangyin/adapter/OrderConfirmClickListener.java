/*
 * On a tap, shows a cancelable action sheet with one black confirm item. Choosing that item runs
 * OrderConfirmSheetListener, which cancels this listener's order through the adapter.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

import com.vallavex.xiangyin.been.JsondataSaveOrder;
import com.vallavex.xiangyin.widget.ActionSheetDialog;

class OrderConfirmClickListener implements View.OnClickListener {

    final OrderListAdapter adapter;
    final JsondataSaveOrder order;

    OrderConfirmClickListener(OrderListAdapter adapter, JsondataSaveOrder order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View arg0) {
        new ActionSheetDialog(this.adapter.activity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("确定", ActionSheetDialog.SheetItemColor.Black, new OrderConfirmSheetListener(this)).show();
    }
}
