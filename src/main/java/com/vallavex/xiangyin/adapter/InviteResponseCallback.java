/*
 * Handles the HTTP reply for an action on one order in an OrderListAdapter. It parses the reply
 * body as JSON and shows its message in a toast. When the status is 1, it removes that order from
 * the adapter's list and refreshes the list.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.Toast;

import com.vallavex.xiangyin.been.JsondataSaveOrder;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class InviteResponseCallback extends RequestCallBack<Object> {
	final OrderListAdapter adapter;
	final JsondataSaveOrder order;
	InviteResponseCallback(OrderListAdapter adapter,JsondataSaveOrder order){
		this.adapter=adapter;
		this.order=order;
	}
	@Override
	public void onFailure(HttpException arg0, String arg1) {
	}

	@Override
	public void onStart() {
	    super.onStart();
	}

	@Override
	public void onSuccess(ResponseInfo<Object> response) {
	    LogUtils.i("返回其他邀请-->" + response.result);
	    // The cast requires the result to be a String. The map must hold status as a Double, for
	    // example 1.0, which becomes 1.
	    String repse = (String)response.result;
        Map<?, ?> map = JsonUtil.jsonToMap(repse);
        Toast.makeText(adapter.activity,(String)map.get("msg"), Toast.LENGTH_SHORT).show();
        int it = (int)((Double)map.get("status")).doubleValue(); 
        if(it == 1){
        	adapter.orders.remove(order);
            // Keeps the adapter's itemCount equal to the new list size before notifyDataSetChanged
            // redraws.
            adapter.itemCount = adapter.orders.size();
            adapter.notifyDataSetChanged();
        }
	}
}
