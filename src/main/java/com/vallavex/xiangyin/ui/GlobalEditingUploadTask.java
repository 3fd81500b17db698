/*
 * Worker that finds the user's UploadPictureTab rows whose source is in the given list and whose
 * destination is "0". It appends them to the activity's uploadTabs and starts an upload for each
 * one. If none are pending, it sends requestCode to the handler at once.
 */
package com.vallavex.xiangyin.ui;

import android.util.Log;

import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

class GlobalEditingUploadTask implements Runnable {

	final GlobalEditingActivity activity;
	final List sources;
	
	GlobalEditingUploadTask(GlobalEditingActivity activity, List sources) {
		this.activity = activity;
		this.sources = sources;
	}
	
	@Override
	public void run() {
		try {
			List findAll = activity.db.findAll(Selector.from(UploadPictureTab.class).where("source", "in", sources).and("userid","=",SettingsStore.getUserId(activity)));
			if(findAll!=null){
				for (int j = 0; j < findAll.size(); j++) {
					// Matches are appended, so entries from an earlier run stay unless uploadTabs
					// was cleared first.
					if(((UploadPictureTab) findAll.get(j)).getDestination().equals("0")){
						((List) activity.uploadTabs).add(findAll.get(j));
					}
				}
				if(activity.uploadTabs.size()==0){
					activity.handler.sendEmptyMessage(activity.requestCode);
					Log.e("NoUploadPictureTab", "全部上传");
				}else{
					for (int i = 0; i < activity.uploadTabs.size(); i++) {
						// If a token is cached (status is non-empty), each tab goes straight to
						// uploadToQiniu. Otherwise uploadTab is called for it.
						if(activity.status!=null && !activity.status.equals("")){
							activity.uploadToQiniu(activity.uploadTabs.get(i),activity.status);
						}else{
							activity.uploadTab(activity.uploadTabs.get(i));
						}
					}
					Log.e("NoUploadPictureTab", "有"+activity.uploadTabs.size()+"没有上传");
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
