/*
 * Handles the server reply to the delivery-address request on the order confirmation screen. A
 * successful reply is parsed into a map. With status 1 it either shows the no-address row or
 * copies the receiver's name, phone and region names into the activity and fills its three text
 * views. Any other status shows the server's msg as a toast, and a failed request is logged and
 * toasted.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class ConfirmOrderAddressCallback extends RequestCallBack<Object> {
    final ConfirmOrderActivity activity;

    ConfirmOrderAddressCallback(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        LogUtils.e("收货地址请求失败-->" + msg, exception);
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
        // The status is read as a Double, so 1.0 is truncated to 1. A missing status field makes
        // the unboxing throw a NullPointerException.
        int status = (int) ((double) ((Double) jsonMap.get("status")));
        if (status == 1) {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) jsonMap.get("data");
            // A null data object with status 1 is treated as having no address, so the address row
            // is hidden and the no-address row is shown.
            if (data == null) {
                activity.findView(ResourceUtil.getResId(activity, "id", "goto_address_rel")).setVisibility(View.GONE);
                activity.findView(ResourceUtil.getResId(activity, "id", "no_address_rel")).setVisibility(View.VISIBLE);
            } else {
                activity.findView(ResourceUtil.getResId(activity, "id", "goto_address_rel")).setVisibility(View.VISIBLE);
                activity.findView(ResourceUtil.getResId(activity, "id", "no_address_rel")).setVisibility(View.GONE);

                activity.detailAddress = (String) data.get("address");
                activity.receiverTel = (String) data.get("telephone");
                activity.receiverName = (String) data.get("name");

                @SuppressWarnings("unchecked")
                Map<String, Object> province = (Map<String, Object>) data.get("province");
                @SuppressWarnings("unchecked")
                Map<String, Object> city = (Map<String, Object>) data.get("city");
                @SuppressWarnings("unchecked")
                Map<String, Object> district = (Map<String, Object>) data.get("distirct");

                activity.provinceName = (String) province.get("name");
                activity.cityName = (String) city.get("name");
                activity.districtName = (String) district.get("name");

                activity.nameText.setText("收货人：" + activity.receiverName);
                activity.telText.setText(activity.receiverTel);
                // Example: province A, city B, district C and detail D produce "收货地址：ABCD", with
                // no separators between the parts.
                activity.addressText.setText("收货地址：" + activity.provinceName + activity.cityName + activity.districtName + activity.detailAddress);
            }
        } else {
            // Concatenating with "" turns a missing msg into the text "null" instead of throwing.
            String msg = jsonMap.get("msg") + "";
            Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }
}
