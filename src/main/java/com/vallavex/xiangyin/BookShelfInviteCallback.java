/*
 * Handles one page of the remote album request for the shelf. On success it parses the JSON into
 * AllGalleryTab entries marked as not native, drops any whose remote id matches a local album and
 * appends the rest to the shelf. mode is the page number the request was made for, and page 1
 * first rebuilds the shelf from the local list. The shared isLoading flag is set here once a last
 * page arrives, and it stops the scroll listener from asking for more pages.
 */
package com.vallavex.xiangyin;

import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BookShelfInviteCallback extends RequestCallBack<Object>{

	final BookShelfActivity activity;
	final int mode;
	
	BookShelfInviteCallback(BookShelfActivity pActivity,int pMode){
		activity = pActivity;
		mode = pMode;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * A failed request hides the footer and shows the grid or the empty image; the next scroll
	 * asks for the failed page again.
	 */
	@Override
	public void onFailure(HttpException arg0, String arg1) {
		LogUtils.e("返回其他邀请失败-->" + arg1, arg0);
		// Rolls the counter back only if no later page has moved it on; e.g. a failed page 3 sets
		// page to 2, so the next bottom scroll asks for page 3 again.
		if (activity.page == mode) {
			activity.page = mode - 1;
		}
		Toast.makeText(activity, arg1, Toast.LENGTH_SHORT).show();
		activity.footerLayout.setVisibility(View.GONE);
		activity.refreshTipView.setVisibility(View.VISIBLE);
		boolean hasItems = activity.shelfList.size() > 0;
		activity.findView(ResourceUtil.getResId(activity, "id", "timepack_MainGridViewScroll")).setVisibility(hasItems ? View.VISIBLE : View.GONE);
		activity.findView(ResourceUtil.getResId(activity, "id", "bookshelf_no_data_img")).setVisibility(hasItems ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onSuccess(ResponseInfo<Object> result) {
		LogUtils.i("返回其他邀请-->" + result.result);
		activity.footerLayout.setVisibility(View.GONE);
		activity.refreshTipView.setVisibility(View.VISIBLE);
		// A null map skips every update, leaving the footer hidden and the shelf as it was.
		Map<String, Object> map = JsonUtil.jsonToMap((String) result.result);
		if (map != null) {
			Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
			if(dataMap!=null){
				List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("content");
				if (list!=null) {
					List<AllGalleryTab> newList = new ArrayList<AllGalleryTab>();
					// An empty page or a size that is not a multiple of PAGE_SIZE marks the last
					// page. With PAGE_SIZE 10, a page of 7 or 0 sets isLoading.
					if (list.size() == 0 || list.size() % BookShelfActivity.PAGE_SIZE != 0) {// 最后一页
						activity.isLoading = true;
						activity.footerLayout.setVisibility(View.GONE);
						activity.refreshTipView.setVisibility(View.GONE);
					}
					for (int i = 0; i < list.size(); i++) {
						AllGalleryTab imgTab = new AllGalleryTab();
						Map<String, Object> itemMap = list.get(i);
						// JSON numbers arrive as Double, so each numeric field is unboxed to
						// double and then narrowed; a missing id, userid, price or isauto throws
						// on unboxing.
						long id = (long) ((double) (Double) itemMap
								.get("id"));
						long userId = (long) ((double) (Double) itemMap
								.get("userid"));
						String albumName = (String) itemMap.get("albumName");
						int price = (int) ((double) (Double) itemMap.get("price"));
						String coverInfo = (String) itemMap.get("coverInfo");
						String backcoverInfo = (String) itemMap
								.get("backCoverInfo");
						String createtime = (String) itemMap
								.get("createtime");
						String localaid = (String) itemMap.get("localaid");
						boolean isauto = (Boolean) itemMap.get("isauto");
						imgTab.setAid_rem((id + ""));
						imgTab.setPrice(price);
						imgTab.setIsauto(isauto);
						imgTab.setAid_loc(localaid);
						imgTab.setCreatetime(createtime);
						imgTab.setCover(coverInfo);
						imgTab.setName(albumName);
						imgTab.setUserid(userId + "");
						// Server entries are marked not native; the adapter and the click listener
						// use this to pick the remote icon and the remote viewer.
						imgTab.setIsnative(false);
						newList.add(imgTab);
					}
					// 去掉本地已有的相册
					for(int i=0;i<activity.bookList.size();i++){
						for(int j=0;j<newList.size();j++){
							if(activity.bookList.get(i).getAid_rem().equals(newList.get(j).getAid_rem())){
								newList.remove(newList.get(j));
							}
						}
					}
					// Page 1 replaces the shelf with the local albums so that a reload does not
					// duplicate earlier pages; later pages only append.
					if(mode == 1){
						activity.shelfList.clear();
						activity.shelfList.addAll(activity.bookList);
					}
					activity.shelfList.addAll(newList);
					activity.adapter.setItems(activity.shelfList);
					// The grid and the empty-state image are toggled opposite each other according
					// to whether the shelf now holds any album.
					if(activity.shelfList.size()>0){
						activity.findView(ResourceUtil.getResId(activity, "id", "timepack_MainGridViewScroll")).setVisibility(View.VISIBLE);
						activity.findView(ResourceUtil.getResId(activity, "id", "bookshelf_no_data_img")).setVisibility(View.GONE);
					}else{
						activity.findView(ResourceUtil.getResId(activity, "id", "timepack_MainGridViewScroll")).setVisibility(View.GONE);
						activity.findView(ResourceUtil.getResId(activity, "id", "bookshelf_no_data_img")).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
