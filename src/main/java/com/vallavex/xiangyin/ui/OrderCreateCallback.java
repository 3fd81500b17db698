/*
 * Handles the order-creation reply for HardFanyeActivity and toasts the server's msg for every
 * reply that arrives. On status 1 it finishes any open MyXiangyinOrderActivity and starts a new
 * one on page 0 with the cart's album id, while this activity stays open. The loading dialog is
 * dismissed on both success and failure.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class OrderCreateCallback extends RequestCallBack<Object> {
  final HardFanyeActivity activity;
  final JsondataAddShopingCart cart;

  OrderCreateCallback(HardFanyeActivity activity, JsondataAddShopingCart cart) {
    this.activity = activity;
    this.cart = cart;
  }

  public void onFailure(HttpException error, String msg) {
    activity.dismissLoading();
  }

  public void onStart() {
    super.onStart();
  }

  public void onSuccess(ResponseInfo<Object> responseInfo) {
    LogUtils.i("返回其他邀请-->" + responseInfo.result);
    Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
    Toast.makeText(activity, (String) map.get("msg"), Toast.LENGTH_SHORT).show();
    // The status is truncated from Double, and a reply with no status throws NullPointerException
    // before the loading dialog is dismissed.
    int status = (int) ((Double) map.get("status")).doubleValue();
    if (status == 1) {
      if (MyXiangyinOrderActivity.instance != null) {
        MyXiangyinOrderActivity.instance.finish();
      }
      Intent intent = new Intent(activity, MyXiangyinOrderActivity.class);
      Bundle cd = new Bundle();
      cd.putInt("page", 0);
      // cart must carry an AlbumInfo, otherwise this line throws NullPointerException.
      cd.putLong("id", cart.getAlbumInfo().getId());
      intent.putExtras(cd);
      activity.startActivity(intent);
    }
    activity.dismissLoading();
  }
}
