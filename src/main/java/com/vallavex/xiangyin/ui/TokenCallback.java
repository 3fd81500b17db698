/*
 * HTTP callback that reads an upload token from a JSON reply and stores it in the activity's
 * status field. Failures are ignored and leave status unchanged.
 */
package com.vallavex.xiangyin.ui;

import android.widget.Toast;

import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class TokenCallback extends RequestCallBack<Object>{
	private final GlobalEditingActivity globalEditingActivity;

	TokenCallback(final GlobalEditingActivity globalEditingActivity) {
		this.globalEditingActivity = globalEditingActivity;
    }

	@Override
	public void onFailure(HttpException error, String msg) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(ResponseInfo<Object> responseInfo) {
		LogUtils.i("返回其他邀请-->" + responseInfo.result);
		Map<String, Object> jsonToMap = JsonUtil.jsonToMap((String) responseInfo.result);
		// The status value is cast to Double, so numbers must parse as Double: 1.0 truncates to 1
		// and passes. Any other value shows the server's msg.
		if((int) ((Double) jsonToMap.get("status")).doubleValue() != 1){
			Toast.makeText(globalEditingActivity, jsonToMap.get("msg") + "", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = (Map<String, Object>) jsonToMap.get("data");
		// Nothing is uploaded here. Later code reads status as the token.
		globalEditingActivity.status = (String) map.get("token");
	}
}
