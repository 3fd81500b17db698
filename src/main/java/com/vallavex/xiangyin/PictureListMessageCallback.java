/*
 * Receives a reply whose JSON data array is stored as the app's config info through SettingsStore.
 * It stops the refresh spinner on success and does nothing on failure.
 */
package com.vallavex.xiangyin;

import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;
import java.util.Map;

class PictureListMessageCallback extends RequestCallBack<Object> {

    final PictureListActivity activity;

    PictureListMessageCallback(PictureListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
        LogUtils.i("返回其他邀请-->" + objectResponseInfo.result);
        this.activity.refreshLayout.setRefreshing(false);
        Map<String, Object> map = JsonUtil.jsonToMap((String) objectResponseInfo.result);
        if (map != null) {
            // data must be a JSON array for this cast. Only a non-null array is saved, as its
            // toString text, so a reply without data changes nothing.
            List<Map<String, Object>> array = (List<Map<String, Object>>) map.get("data");
            if (array != null) {
                // 保存后台信息
                SettingsStore.setConfigAppInfo(activity, array.toString());
            }
        }
    }
}
