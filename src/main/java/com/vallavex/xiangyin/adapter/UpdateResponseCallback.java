/*
 * Handles the server reply to a cart-entry update. A status of 1 shows a toast, redraws the list,
 * notifies the data-changed listener and renames the matching local album. The entry was edited
 * before the request was sent, so nothing here reverts it on failure or another status.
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

class UpdateResponseCallback extends RequestCallBack<Object> {
	final ShoppingCartAdapter adapter;
	final JsondataAddShopingCart cart;

	UpdateResponseCallback(ShoppingCartAdapter adapter, JsondataAddShopingCart cart) {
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
	    // Assumes the parser yields the status as a Double, e.g. 1.0 narrowed to 1. A missing
	    // status key throws NullPointerException on unboxing.
	    int status = (int) ((double) ((Double) map.get("status")));
	    switch (status) {
	    case 1:
	        Toast.makeText(adapter.context, "更新成功", Toast.LENGTH_SHORT).show();
	        adapter.notifyDataSetChanged();
	        adapter.dataChangedListener.onDataChanged();
	        adapter.updateLocalAlbumName(cart);
	        break;
	    default:
	        break;
	    }
	}
}
