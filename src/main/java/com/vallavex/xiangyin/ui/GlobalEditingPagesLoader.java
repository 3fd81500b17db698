/*
 * Worker that reads the current user's page rows for the current album id, sorted by page, and
 * posts them to the activity's handler. It sends what=1 with the list, or what=2 when the query
 * returns null.
 */
package com.vallavex.xiangyin.ui;

import android.os.Message;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

class GlobalEditingPagesLoader implements Runnable {

	private final GlobalEditingActivity activity;
	
	GlobalEditingPagesLoader(GlobalEditingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			List<DetailsPictureTab> findAll = activity.db.findAll(Selector.from(DetailsPictureTab.class).where("userid", "=", SettingsStore.getUserId(activity)).and("aid_loc", "=", AppConstants.currentAid).orderBy("page"));
			Message message = new Message();
			if(findAll==null){
				message.what = 2;
			}else{
				// loadUploadedMap runs on this worker thread before the message is sent.
				activity.loadUploadedMap(findAll);
				message.what = 1;
			}
			message.obj = findAll;
			
			activity.handler.sendMessage(message);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
