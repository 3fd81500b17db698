/*
 * Background job that writes the activity's title string into the bgstyle of every row in
 * mainPages and saves each one, then clears title.
 */
package com.vallavex.xiangyin.ui;

import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.lidroid.xutils.exception.DbException;

class BgStyleSaveTask implements Runnable {

	private final GlobalEditingActivity activity;
	
	BgStyleSaveTask(GlobalEditingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			for (int i = 0; i < activity.mainPages.size(); i++) {
				activity.mainPages.get(i).setBgstyle(activity.title);
				// Only the bgstyle column is written. A DbException leaves the loop early, so
				// later rows keep their old value and title stays set.
				activity.db.update(activity.mainPages.get(i), "bgstyle");
			}
			activity.title = null;
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
