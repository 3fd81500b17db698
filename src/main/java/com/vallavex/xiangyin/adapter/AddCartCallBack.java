/*
 * Handles the HTTP result of an add-to-cart request sent by OrderDetailAdapter. It shows the
 * server's message, or the failure text, as a toast on the adapter's activity. When the JSON
 * status is 1, it also broadcasts an intent so receivers can refresh the shopping cart.
 */
package com.vallavex.xiangyin.adapter;

import android.content.Intent;
import android.widget.Toast;

import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class AddCartCallBack extends RequestCallBack<Object> {
    final OrderDetailAdapter adapter;

    AddCartCallBack(OrderDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(ResponseInfo<Object> responseInfo) {
        LogUtils.i("返回其他邀请-->" + responseInfo.result);
        // The result is cast to String and parsed into a map. The code reads status as a Double,
        // so it is truncated to int before the comparison; for example, 1.0 becomes 1 and passes.
        Map map = JsonUtil.jsonToMap(((String) responseInfo.result));
        Toast.makeText(this.adapter.activity, (String) map.get("msg"), Toast.LENGTH_SHORT).show();
        if ((int) ((Double) map.get("status")).doubleValue() == 1) {
            Intent mIntent = new Intent("onrefresh_shoping_caet");
            this.adapter.activity.sendBroadcast(mIntent);
        }
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
        // The failure message string from xUtils is shown as it is.
        Toast.makeText(this.adapter.activity, arg1, Toast.LENGTH_SHORT).show();
    }
}
