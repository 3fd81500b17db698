/*
 * HTTP callback for a token request tied to one pending UploadPictureTab. On status 1 it caches
 * the returned token in the activity's status field and uploads that tab with it right away. A
 * different status shows the server's message. A failure does nothing, so this path never uploads
 * that tab.
 */
package com.vallavex.xiangyin.ui;

import android.widget.Toast;

import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class UploadTokenCallback extends RequestCallBack<Object>{
		
		private final GlobalEditingActivity activity;
		private final UploadPictureTab tab;

		UploadTokenCallback(final GlobalEditingActivity activity, final UploadPictureTab tab) {
			this.activity = activity;
			this.tab = tab;
	    }
		
		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			LogUtils.i("返回其他邀请-->" + responseInfo.result);
			Map<String, Object> jsonToMap = JsonUtil.jsonToMap((String) responseInfo.result);
			if((int) ((Double) jsonToMap.get("status")).doubleValue() != 1){
				Toast.makeText(activity, jsonToMap.get("msg") + "", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, Object> map = (Map<String, Object>) jsonToMap.get("data");
			// Caching the token lets GlobalEditingUploadTask send later tabs straight to
			// uploadToQiniu without another request.
			activity.status = (String) map.get("token");
			// The upload starts only after status is set, so the tab uses the token just received.
			activity.uploadToQiniu(tab,activity.status);
		}
	}
