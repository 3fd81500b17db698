/*
 * Worker that gathers the user's pending rows (destination "0") among the given sources into the
 * activity's uploadTabs and starts an upload for each. If none are pending, it immediately sends
 * the static requestCode, which the handler turns into an album submit.
 */
package com.vallavex.xiangyin.ui;

import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

class HardFanyeUploadTask implements Runnable {

	private final HardFanyeActivity activity;
	private final List sources;
	
	HardFanyeUploadTask(HardFanyeActivity activity, List sources) {
		this.activity = activity;
		this.sources = sources;
	}
	
	@Override
	public void run() {
		try {
			List<UploadPictureTab> findAll = activity.dbUtils.findAll(Selector.from(UploadPictureTab.class).where("source", "in", sources).and("userid","=",SettingsStore.getUserId(activity)));
			if(findAll!=null){
				for (int j = 0; j < findAll.size(); j++) {
					if(findAll.get(j).getDestination().equals("0")){
						// Matches are appended to the activity's existing list, which is not
						// cleared here.
						activity.uploadTabs.add(findAll.get(j));
					}
				}
				if(activity.uploadTabs.size()==0){
					activity.handler.sendEmptyMessage(HardFanyeActivity.requestCode);
					LogUtils.e("全部上传");
				}else{
					for (int i = 0; i < activity.uploadTabs.size(); i++) {
						// A non-empty albumId is passed to uploadToQiniu as the token argument.
						// Otherwise uploadPicture handles the tab.
						if(activity.albumId!=null && !activity.albumId.equals("")){
							activity.uploadToQiniu(activity.uploadTabs.get(i),activity.albumId);
						}else{
							activity.uploadPicture(activity.uploadTabs.get(i));
						}
					}
					LogUtils.e("有"+activity.uploadTabs.size()+"没有上传");
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
