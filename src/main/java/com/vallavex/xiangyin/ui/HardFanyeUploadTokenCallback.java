/*
 * Handles the upload-token reply for HardFanyeActivity. On status 1 it stores data.token in
 * activity.albumId and at once uploads the given tab with it through uploadToQiniu. Any other
 * status toasts the server's msg. A network failure dismisses the loading dialog and shows a
 * network toast.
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

class HardFanyeUploadTokenCallback extends RequestCallBack<Object> {
  final HardFanyeActivity activity;
  final UploadPictureTab tab;

  HardFanyeUploadTokenCallback(HardFanyeActivity activity, UploadPictureTab tab) {
    this.activity = activity;
    this.tab = tab;
  }

  public void onFailure(HttpException error, String msg) {
    activity.dismissLoading();
    Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
  }

  public void onStart() {
    super.onStart();
  }

  public void onSuccess(ResponseInfo<Object> responseInfo) {
    // the response carries an upload token, so it is not logged
    LogUtils.i("返回其他邀请-->");
    Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
    // The status is truncated from Double, and a reply with no status throws NullPointerException
    // after the log line.
    int status = (int) ((Double) map.get("status")).doubleValue();
    if (status == 1) {
      Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
      // The token is kept in activity.albumId as well as being passed straight to the upload.
      activity.albumId = (String) dataMap.get("token");
      activity.uploadToQiniu(tab, activity.albumId);
    } else {
      Toast.makeText(activity, "" + map.get("msg"), Toast.LENGTH_SHORT).show();
    }
  }
}
