/*
 * Handles the reply that returns a saved album for HardFanyeActivity, and toasts the server's msg
 * for every reply that arrives. On status 1 it builds a one-copy cart entry and copies the album's
 * id, name, price and creation time onto the given tab. It then adds the entry to the cart or
 * opens the share link, depending on activity.isPurchase, saves the tab and applies the album's
 * pages. The loading dialog is dismissed on both success and failure.
 */
package com.vallavex.xiangyin.ui;

import android.widget.Toast;

import com.vallavex.xiangyin.been.Album;
import com.vallavex.xiangyin.been.AlbumInfo;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class AlbumAddToCartCallback extends RequestCallBack<Object> {
  final HardFanyeActivity activity;
  final AllGalleryTab tab;

  AlbumAddToCartCallback(HardFanyeActivity activity, AllGalleryTab tab) {
    this.activity = activity;
    this.tab = tab;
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
    int status = (int) ((Double) map.get("status")).doubleValue();
    if (status == 1) {
      // The data object is serialized back to JSON and parsed again, this time as an Album, so
      // these fields follow Album's own mapping.
      Album album =
          JsonUtil.jsonToBean(
              JsonUtil.objectToJson(map.get("data")) + "", Album.class);
      // id and userid are converted through Double to long, which drops any fraction, so a value
      // of 12.0 becomes 12.
      long pid = Double.valueOf(album.getId()).longValue();
      int price = album.getPrice();
      long userid = Double.valueOf(album.getUserid()).longValue();
      String albumName = album.getAlbumName();
      String createtime = album.getCreatetime();
      JsondataAddShopingCart cart = new JsondataAddShopingCart();
      cart.setUserid(userid + "");
      cart.setPrice(price);
      cart.setNumber(1);
      cart.setAlbumName(albumName);
      cart.setCreatetime(createtime);
      AlbumInfo albumInfo = new AlbumInfo(pid, albumName);
      cart.setAlbumInfo(albumInfo);

      tab.setAid_rem(pid + "");
      tab.setName(albumName);
      tab.setPrice(price);
      tab.setCreatetime(createtime);
      if (activity.isPurchase) {
        activity.addToCart(cart);
      } else {
        activity.openShareUrl();
      }

      // A database error while saving the tab is only printed, and applyAlbumPages still runs with
      // the album.
      try {
        activity.dbUtils.update(tab);
      } catch (DbException e) {
        e.printStackTrace();
      }
      activity.applyAlbumPages(album);
    }
    activity.dismissLoading();
  }
}
