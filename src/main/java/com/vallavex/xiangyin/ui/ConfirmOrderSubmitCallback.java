/*
 * Handles the reply to an order submission. Every successful reply toasts the server's msg. With
 * status 1 it reads the order number and money from data, announces them in a broadcast on the
 * app's shared action, and closes both the confirmation screen and any open order-list screen. A
 * failed request only shows its message as a toast.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.widget.Toast;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class ConfirmOrderSubmitCallback extends RequestCallBack<Object> {
    final ConfirmOrderActivity activity;

    ConfirmOrderSubmitCallback(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
        LogUtils.i("返回其他邀请-->" + objectResponseInfo.result);
        Map<String, Object> jsonMap = JsonUtil.jsonToMap((String) objectResponseInfo.result);

        // The toast is shown before the status check, so the message appears whether or not the
        // order succeeded.
        String msg = jsonMap.get("msg") + "";
        Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();

        int status = (int) ((double) ((Double) jsonMap.get("status")));
        if (status == 1) {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) jsonMap.get("data");

            String orderNo = (String) data.get("orderno");
            // Numeric fields arrive as Double and are truncated toward zero, so a money value of
            // 12.9 becomes 12.
            int money = (int) ((double) ((Double) data.get("money")));
            int numberOfHardCovers = (int) ((double) ((Double) data.get("number")));
            int logisticsFee = (int) ((double) ((Double) data.get("logisticsFee")));

            Intent intent = new Intent(AppConstants.broadcastAction);
            intent.putExtra("timepack_order_no", orderNo);
            intent.putExtra("timepack_order_money", money);
            activity.sendBroadcast(intent);

            activity.finish();

            // The static instance is null when no order-list screen has been registered, so it is
            // checked before being finished.
            if (MyXiangyinOrderActivity.instance != null) {
                MyXiangyinOrderActivity.instance.finish();
            }
        }
    }
}
