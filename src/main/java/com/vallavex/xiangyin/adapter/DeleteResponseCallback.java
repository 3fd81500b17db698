/*
 * Handles the server reply to a cart-entry delete. The body is parsed into a map. A status of 1
 * removes the entry from the adapter's list, resyncs count, redraws, calls dismissOpenItem and
 * notifies the data-changed listener. On failure or any other status the list is left as it was.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.Toast;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class DeleteResponseCallback extends RequestCallBack<Object> {
	final ShoppingCartAdapter adapter;
	final JsondataAddShopingCart cart;

	DeleteResponseCallback(ShoppingCartAdapter adapter, JsondataAddShopingCart cart) {
		this.adapter = adapter;
		this.cart = cart;
	}

	// 监听网络请求结果
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
	}

	@Override
	public void onSuccess(ResponseInfo<Object> arg0) {
		LogUtils.i("返回其他邀请-->" + arg0.result);
		Map<String, Object> map = JsonUtil.jsonToMap((String) arg0.result);
		if (map == null)
			return;
		// The cast assumes the parser returns the status as a Double, e.g. 1.0 narrowed to 1. A
		// missing key throws NullPointerException on unboxing.
		int status = (int) ((double) ((Double) map.get("status")));
		switch (status) {
		case 1:
			Toast.makeText(adapter.context, "删除成功", Toast.LENGTH_SHORT).show();
			adapter.carts.remove(cart);
			adapter.count = adapter.carts.size();
			adapter.notifyDataSetChanged();
			ShoppingCartAdapter.dismissOpenItem();
			adapter.dataChangedListener.onDataChanged();
			break;
		default:
			break;
		}
	}
}
