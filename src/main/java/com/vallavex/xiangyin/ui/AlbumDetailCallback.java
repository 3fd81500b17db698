/*
 * Fills HardFanyeNetActivity from an album detail reply. It reads the id, owner, price, name and
 * the cover and back-cover texts from data, and appends one DetailsPictureTab per albumPageinfo
 * entry that holds only its snapshot. It also builds a one-copy cart entry in activity.cart. When
 * activity.pages is not empty, it installs a SimplePageAdapter on the flip view with both texts
 * and the screen width, registers the activity as the flip and over-flip listener, and sets the
 * page labels. A reply that fails to parse or has no data object changes nothing.
 */
package com.vallavex.xiangyin.ui;

import com.vallavex.xiangyin.been.AlbumInfo;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.flipview.OverFlipMode;
import com.vallavex.xiangyin.flipview.SimplePageAdapter;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;
import java.util.Map;

class AlbumDetailCallback extends RequestCallBack<Object> {
  final HardFanyeNetActivity activity;

  AlbumDetailCallback(HardFanyeNetActivity activity) {
    this.activity = activity;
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
    if (map != null) {
      Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
      if (dataMap != null) {
        // Numbers arrive as Double and are truncated, so a price of 19.9 becomes 19.
        long id = (long) ((Double) dataMap.get("id")).doubleValue();
        long userId = (long) ((Double) dataMap.get("userid")).doubleValue();
        int price = (int) ((Double) dataMap.get("price")).doubleValue();
        String albumName = (String) dataMap.get("albumName");
        String createTime = (String) dataMap.get("createtime");
        activity.title = (String) dataMap.get("coverInfo");
        String backTitle = (String) dataMap.get("backCoverInfo");
        // If albumPageinfo is absent, the loop below throws NullPointerException; an empty list
        // adds no pages.
        List<Map<String, Object>> pageinfo = (List<Map<String, Object>>) dataMap.get("albumPageinfo");
        for (int i = 0; i < pageinfo.size(); i++) {
          DetailsPictureTab pictureTab = new DetailsPictureTab();
          pictureTab.setSnapshot((String) pageinfo.get(i).get("snapshot"));
          // Pages are appended, so any pages already held in activity.pages stay in front of
          // these.
          activity.pages.add(pictureTab);
        }

        activity.cart = new JsondataAddShopingCart();
        activity.cart.setUserid(userId + "");
        activity.cart.setPrice(price);
        activity.cart.setNumber(1);
        activity.cart.setAlbumName(albumName);
        activity.cart.setCreatetime(createTime);
        AlbumInfo albumInfo = new AlbumInfo(id, albumName);
        activity.cart.setAlbumInfo(albumInfo);

        // This size check also counts pages held before this reply, not only the ones just added.
        if (activity.pages.size() > 0) {
          activity.flipController =
              new SimplePageAdapter(activity, activity.pages, activity.title, backTitle,
                  HardFanyeNetActivity.screenWidth);
          activity.flipView.setAdapter(activity.flipController);
          activity.flipView.setOnFlipListener(activity);
          activity.flipView.peakNext(false);

          activity.flipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);

          activity.flipView.setOnOverFlipListener(activity);

          // The total counts every entry in activity.pages, and the current label starts on the
          // cover.
          activity.totalPageText.setText("总页：" + activity.pages.size());
          activity.currentPageText.setText("封面");
        }
        activity.dismissLoading();
      }
    }
  }
}
