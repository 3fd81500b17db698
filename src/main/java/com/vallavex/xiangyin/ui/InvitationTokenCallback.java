/*
 * Stores the token from a status-1 reply in HardFanyeActivity.albumId but starts no upload. Any
 * other status toasts the server's msg, and a network failure is ignored.
 */
package com.vallavex.xiangyin.ui;

import android.widget.Toast;

import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class InvitationTokenCallback extends RequestCallBack<Object> {
  final HardFanyeActivity activity;

  InvitationTokenCallback(HardFanyeActivity activity) {
    this.activity = activity;
  }

  public void onFailure(HttpException error, String msg) {
  }

  public void onStart() {
    super.onStart();
  }

  public void onSuccess(ResponseInfo<Object> responseInfo) {
    // the response carries an upload token, so it is not logged
    LogUtils.i("返回其他邀请-->");
    Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
    // The status is truncated from Double before it is compared with 1, and a missing status
    // throws NullPointerException.
    int status = (int) ((Double) map.get("status")).doubleValue();
    if (status == 1) {
      // A status of 1 with no data object makes the following line throw NullPointerException.
      Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
      // HardFanyeUploadTokenCallback passes this same albumId field to uploadToQiniu.
      activity.albumId = (String) dataMap.get("token");
    } else {
      Toast.makeText(activity, "" + map.get("msg"), Toast.LENGTH_SHORT).show();
    }
  }
}
