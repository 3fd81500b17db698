/*
 * Fetches the upload token. A response whose status is 1 stores data.token in the activity's
 * sourceTag, which SaveLocalPictureTask needs before it uploads. Any other status or an HTTP
 * failure leaves sourceTag as it was.
 */
package com.vallavex.xiangyin.ui;

import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Map;

class SelectPictureTokenCallback extends RequestCallBack<Object> {

	final SelectPictureTimeLineActivity activity;

	SelectPictureTokenCallback(SelectPictureTimeLineActivity activity) {
		this.activity = activity;
	}

	public void onStart() {
		super.onStart();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(ResponseInfo<Object> responseInfo) {

		Map<?, ?> dataMap = JsonUtil.jsonToMap((String) responseInfo.result);
		// The status must arrive as a Double, as the cast requires, and 1.0 becomes 1.
		int status = (int) ((double) (Double) dataMap.get("status"));
		if (status == 1) {
			dataMap = (Map<?, ?>) dataMap.get("data");
			activity.sourceTag = (String) dataMap.get("token");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {

	}

}
