/*
 * Worker that queries the current user's page rows for the current album id, ordered by page, and
 * hands them to the activity's handler. It uses what=1, or what=2 when the query gives null. A
 * DbException only prints its trace and sends nothing.
 */
package com.vallavex.xiangyin.ui;

import android.os.Message;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

class HardFanyePagesLoader implements Runnable {

	private final HardFanyeActivity activity;
	
	HardFanyePagesLoader(HardFanyeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			List<DetailsPictureTab> findAll = activity.dbUtils.findAll(Selector.from(DetailsPictureTab.class).where("userid", "=", SettingsStore.getUserId(activity)).and("aid_loc", "=", AppConstants.currentAid).orderBy("page"));
			Message message = new Message();
			if(findAll==null){
				message.what = 2;
			}else{
				message.what = 1;
			}
			// The list itself travels in obj, even when null.
			message.obj = findAll;
			
			activity.handler.sendMessage(message);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
