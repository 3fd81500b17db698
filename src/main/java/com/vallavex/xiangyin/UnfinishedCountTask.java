/*
 * Counts the current user's albums whose isauto flag is false on a background thread. It then
 * shows or hides the unfinished badge and popup on the main thread. The worker thread writes
 * galleryList and totalCount directly on the activity.
 */
package com.vallavex.xiangyin;

import android.os.AsyncTask;
import android.view.View;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class UnfinishedCountTask extends AsyncTask<String, Void, Integer>{
	final PictureListActivity activity;
	public UnfinishedCountTask(PictureListActivity pActivity) {
		activity = pActivity;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	protected Integer countUnfinished(String... params) {
		// Reset first, so a database error returns 0 instead of a count left from an earlier run.
		activity.totalCount = 0;
		try {
			activity.galleryList = activity.dbUtils2.findAll(Selector.from(AllGalleryTab.class).where("userid","=" ,SettingsStore.getUserId(activity)).orderBy("_id",true));
			// No albums for the user gives 0, which hides the badge and dismisses a showing popup.
			if (activity.galleryList == null || activity.galleryList.size() < 1) {
				return 0;
			}
			for (int i = 0; i < activity.galleryList.size(); i++) {
				if(!activity.galleryList.get(i).isauto()){
					activity.totalCount++;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return activity.totalCount;
		
	}
	
	protected void showUnfinishedPopup(Integer count) {
		super.onPostExecute(count);
		// The popup is created once and reused; e.g. a count of 3 puts 3 on the badge and 3 into
		// the popup's text.
		if (count > 0) {
			activity.unfinishedTipView.setText("" + count);
			activity.unfinishedTipView.setVisibility(View.VISIBLE);
			if (activity.dialog == null) {
				activity.dialog = new UnfinishedPopup(activity, activity);
			}
			activity.dialog.showAsDropDown(activity.unfinishedTipView);
			activity.emptyView.setText("当前有" + count + "本相册未制作完成");
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout.
			activity.unfinishedTipView.setVisibility(View.INVISIBLE);
			if (activity.dialog != null && activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}
		}
	}
	@Override
	protected Integer doInBackground(String... params) {
		return countUnfinished(params);
	}
	@Override
	protected void onPostExecute(Integer result) {
		showUnfinishedPopup(result);
	}
}
