/*
 * Processes the server's reply after an album is saved from the editor. On status 1 it converts
 * the returned data into an Album and builds a one-copy cart entry from it. It then updates the
 * local gallery tab row with the same id, name, price and time, and passes the album to the
 * activity's page sync. The loading dialog is dismissed on failure and at the end of success
 * handling.
 */
package com.vallavex.xiangyin.ui;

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

class GlobalEditingAddCartCallback extends RequestCallBack<Object> {
	final GlobalEditingActivity activity;
	final AllGalleryTab tab;

	GlobalEditingAddCartCallback(GlobalEditingActivity activity, AllGalleryTab tab) {
		this.activity = activity;
		this.tab = tab;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		activity.dismissLoading();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
		LogUtils.i("返回其他邀请-->" + objectResponseInfo.result);
		Map<String, Object> jsonMap = JsonUtil.jsonToMap((String) objectResponseInfo.result);
		int status = (int) ((double) ((Double) jsonMap.get("status")));
		if (status == 1) {
			Album album = JsonUtil.jsonToBean("" + JsonUtil.objectToJson(jsonMap.get("data")), Album.class);
			// The id and userid go through Double and are truncated to long, so 42.0 becomes 42.
			long id = (long) Double.valueOf(album.getId()).doubleValue();
			int price = album.getPrice();
			long userid = (long) Double.valueOf(album.getUserid()).doubleValue();
			String name = album.getAlbumName();
			String createtime = album.getCreatetime();

			JsondataAddShopingCart jsondata = new JsondataAddShopingCart();
			jsondata.setUserid(userid + "");
			jsondata.setPrice(price);
			jsondata.setNumber(1);
			jsondata.setAlbumName(name);
			jsondata.setCreatetime(createtime);
			jsondata.setAlbumInfo(new AlbumInfo(id, name));
			activity.addToCart(jsondata);

			// The tab row receives the same id, name, price and creation time as the cart entry,
			// so the local row matches the server's album.
			tab.setAid_rem(id + "");
			tab.setName(name);
			tab.setPrice(price);
			tab.setCreatetime(createtime);
			// A failed database update is only printed, and the page sync and dialog dismissal
			// still run.
			try {
				activity.db.update(tab);
			} catch (DbException e) {
				e.printStackTrace();
			}

			activity.syncPages(album);
		}
		activity.dismissLoading();
	}
}
