/*
 * Handles the product details response for the details screen. It stops the refresh spinner, shows
 * the bottom bar, splits the introduction field by commas into the pictures for the list, and
 * stores on the activity a ProductInfo built from the product and its template.
 */
package com.vallavex.xiangyin;

import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.adapter.PictureDetailAdapter;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class ProductInfoCallback extends RequestCallBack<Object> {
	
	final PictureDetailsActivity activity;
	
	ProductInfoCallback(PictureDetailsActivity pActivity){
		activity = pActivity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onSuccess(ResponseInfo<Object> result) {
		LogUtils.i("返回其他邀请-->" + result.result);
		
		// Both a success and onFailure stop the spinner.
		activity.refreshLayout.setRefreshing(false);
		
		Map<String, Object> map = JsonUtil.jsonToMap((String) result.result);
		if (map != null) {
			activity.findView(ResourceUtil.getResId(activity, "id", "bottom_rel")).setVisibility(View.VISIBLE);
			Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
			// introduction is a comma-separated list; e.g. "a.jpg,b.jpg" gives two pictures. A
			// missing data or introduction field throws here.
			String[] product_imgs = ((String)(dataMap.get("introduction"))).split(",");
			String title = (String)(dataMap.get("productName"));
			// JSON numbers arrive as Double and are narrowed to int, which drops any fraction;
			// e.g. 19.9 becomes 19.
			int price = (int)((double)((Double)(dataMap.get("price2"))));
			if(product_imgs!=null&&!product_imgs.equals("")){
				// The adapter is created once and reused with the new pictures, and the selection
				// is reset to the top on each response.
				if(activity.adapter == null){
					activity.adapter = new PictureDetailAdapter(activity, product_imgs);
				}else{
					activity.adapter.setPictures(product_imgs);
				}
				activity.listView.setAdapter(activity.adapter);
				activity.listView.setSelection(0);
			
			}
			
			
			Map<String, Object> templateMap = (Map<String, Object>) dataMap.get("platformProductTemplate");

			// needphotoes, id and the two edit flags are unboxed directly, so a missing template
			// or any missing field throws here.
			int photoCount = (int) ((double) (Double) templateMap.get("needphotoes"));
			String cover = (String) templateMap.get("coverInfo");
			String backCover = (String) templateMap.get("backCoverInfo");
			String borderImgTmp = (String) templateMap.get("borderStyle");

			int id = (int) ((double) (Double) dataMap.get("id"));
			boolean coverEdit = (Boolean) dataMap.get("coverEdit");
			boolean backcoverEdit = (Boolean) dataMap.get("backcoverEdit");

			// The eighth argument is always 0, and the price is passed as text, e.g. "19".
			activity.productInfo = new ProductInfo(id + "", photoCount, cover, backCover,
					borderImgTmp, coverEdit, backcoverEdit,0,title,price+"");
			
		}
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		LogUtils.e("onFailure-->" + arg1, arg0);
		activity.refreshLayout.setRefreshing(false);
		Toast.makeText(activity, arg1, Toast.LENGTH_SHORT).show();
	}
}
