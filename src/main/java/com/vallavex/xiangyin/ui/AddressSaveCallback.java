/*
 * Handles the server reply to saving a new address from AddressCreateActivity. Status 1 returns
 * ConfirmOrderActivity.REQUEST_NEW_ADDRESS as the result code with an empty Intent and closes the
 * screen, and any other status shows the server's msg as a toast.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.widget.Toast;

import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class AddressSaveCallback extends RequestCallBack<Object> {
  final AddressCreateActivity activity;

  AddressSaveCallback(AddressCreateActivity activity) {
    this.activity = activity;
  }

  /**
   * A network failure is ignored, so the screen stays open and no message is shown.
   */
  public void onFailure(HttpException error, String msg) {
  }

  public void onStart() {
    super.onStart();
  }

  public void onSuccess(ResponseInfo<Object> responseInfo) {
    LogUtils.i("返回其他邀请-->" + responseInfo.result);
    Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
    // The parsed JSON number arrives as a Double and is truncated to int, and a reply with no
    // status field throws NullPointerException here.
    int status = (int) ((Double) map.get("status")).doubleValue();
    if (status == 1) {
      Intent intent = new Intent();
      activity.setResult(ConfirmOrderActivity.REQUEST_NEW_ADDRESS, intent);
      activity.finish();
    } else {
      Toast.makeText(activity, "" + map.get("msg"), Toast.LENGTH_SHORT)
          .show();
    }
  }
}
