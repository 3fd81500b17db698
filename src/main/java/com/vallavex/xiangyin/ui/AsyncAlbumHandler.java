/*
 * Handles the album reply for WaddingFanyeActivity. On status 1, the data object becomes an Album,
 * and its id, price, user id, name and creation time fill a one-item cart that goes to
 * addShoppingCart. The same values are written to the local AllGalleryTab row, and the page info
 * is saved. The loading dialog is dismissed whatever the status.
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

class AsyncAlbumHandler extends RequestCallBack<Object> {

    final WaddingFanyeActivity activity;

    final AllGalleryTab galleryTab;

    public void onFailure(HttpException httpexception, String s)
    {
        activity.dismissLoading();
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onSuccess(ResponseInfo<Object> responseinfo)
    {
        LogUtils.i((new StringBuilder("返回其他邀请-->")).append(responseinfo.result).toString());
        Map<String, Object> albumMap = JsonUtil.jsonToMap((String)responseinfo.result);
        Toast.makeText(activity, (String)albumMap.get("msg"), Toast.LENGTH_SHORT).show();
        if((int)((Double)albumMap.get("status")).doubleValue() == 1)
        {
            // The untyped data value is turned back into JSON and parsed again to get a typed
            // Album.
            String json = String.valueOf(JsonUtil.objectToJson(albumMap.get("data")));
            Album album = JsonUtil.jsonToBean(json, Album.class);
            // The id goes through Double and then long, so 12.0 becomes 12 and String.valueOf
            // later gives "12" rather than "12.0"; the user id is handled the same way.
            long aid_rem = (long)Double.valueOf(album.getId()).doubleValue();
            int price = album.getPrice();
            long userid = (long)Double.valueOf(album.getUserid()).doubleValue();
            String albumName = album.getAlbumName();
            String createtime = album.getCreatetime();
            JsondataAddShopingCart addShopingCart = new JsondataAddShopingCart();
            addShopingCart.setUserid(String.valueOf(userid));
            addShopingCart.setPrice(price);
            addShopingCart.setNumber(1);
            addShopingCart.setAlbumName(albumName);
            addShopingCart.setCreatetime(createtime);
            AlbumInfo albumInfo = new AlbumInfo(aid_rem, albumName);
            addShopingCart.setAlbumInfo(albumInfo);
            activity.addShoppingCart(addShopingCart);
            galleryTab.setAid_rem(String.valueOf(aid_rem));
            galleryTab.setName(albumName);
            galleryTab.setPrice(price);
            galleryTab.setCreatetime(createtime);
            // A DbException on update is only printed, so savePageInfo still runs.
            try {
				activity.dbUtils4.update(galleryTab);
			} catch (DbException e) {
				e.printStackTrace();
			}
            activity.savePageInfo(album);
        }
        activity.dismissLoading();
    }

    AsyncAlbumHandler(WaddingFanyeActivity waddingfanyeactivity, AllGalleryTab allgallerytab) {
        super();
        activity = waddingfanyeactivity;
        galleryTab = allgallerytab;
    }
}
