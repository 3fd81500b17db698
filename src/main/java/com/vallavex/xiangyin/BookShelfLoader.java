/*
 * Background task that reads the current user's albums from the local database and hands them to
 * the activity's handler as message 1, where they are merged into the shelf; a null result sends
 * nothing and a database error is only printed.
 */
package com.vallavex.xiangyin;

import android.os.Message;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

class BookShelfLoader implements Runnable {

	final BookShelfActivity activity;

	BookShelfLoader(BookShelfActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void run() {
		try {
			List<AllGalleryTab> bookList = activity.dbUtils.findAll(Selector
					.from(AllGalleryTab.class).where("userid", "=", SettingsStore.getUserId(activity)));
			if (bookList != null) {
				Message msg = new Message();
				msg.obj = bookList;
				msg.what = 1;
				activity.handler.sendMessage(msg);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
