/*
 * Handles the server reply to the order request made with the given cart entry. On status 1 it
 * finishes any existing order-list screen, starts a new one on page 0 with the album id, and
 * finishes the editor. The loading dialog is dismissed on failure and at the end of success
 * handling.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.os.Bundle;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class GlobalEditingOrderCallback extends RequestCallBack<Object> {
	final GlobalEditingActivity activity;
	final JsondataAddShopingCart jsondata;

	GlobalEditingOrderCallback(GlobalEditingActivity activity, JsondataAddShopingCart jsondata) {
		this.activity = activity;
		this.jsondata = jsondata;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		activity.dismissLoading();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
		LogUtils.i("返回其他邀请-->" + objectResponseInfo.result);
		Map<String, Object> jsonMap = JsonUtil.jsonToMap((String) objectResponseInfo.result);
		int status = (int) ((double) ((Double) jsonMap.get("status")));
		if (status == 1) {
			// The old instance is finished first, so it does not stay beneath the new order-list
			// screen.
			if (MyXiangyinOrderActivity.instance != null) {
				MyXiangyinOrderActivity.instance.finish();
			}
			Intent intent2 = new Intent(activity, MyXiangyinOrderActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("page", 0);
			// The album id comes from the cart entry passed in at construction, not from the
			// reply.
			bundle2.putLong("id", jsondata.getAlbumInfo().getId());
			intent2.putExtras(bundle2);
			activity.startActivity(intent2);
			activity.finish();
		}
		activity.dismissLoading();
	}
}
