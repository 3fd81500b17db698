/*
 * Main-thread handler for the editing screen that reacts to messages by their what value. A value
 * of 1 delivers the loaded page list and 2 only ends loading. The activity's requestCode triggers
 * an album checkout, but only when an album tab is set.
 */
package com.vallavex.xiangyin.ui;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class GlobalEditingHandler extends Handler {
	final GlobalEditingActivity activity;

	GlobalEditingHandler(GlobalEditingActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {

		// With two or more entries, the first two become the snapshot pair, each applied as a
		// cover when flagged, and the rest feed the adapter. A list of size 0 or 1 still replaces
		// mainPages, but the adapter is left unchanged.
		if (msg.what == 1) {
			activity.dismissLoading();
			activity.mainPages = (List) msg.obj;
			if (activity.mainPages != null && activity.mainPages.size() > 1) {
				// The first two entries are kept apart from the page list
				activity.snapshotPages.clear();
				activity.snapshotPages.add(activity.mainPages.get(0));
				activity.snapshotPages.add(activity.mainPages.get(1));
				activity.mainPages.remove(0);
				activity.mainPages.remove(0);
				activity.adapter.setPages(activity.mainPages);
				if (activity.snapshotPages.get(0).is_snapshot()) {
					activity.updateCover(activity.snapshotPages.get(0).getPage(), activity.snapshotPages.get(0).getSnapshot());
				}
				if (activity.snapshotPages.get(1).is_snapshot()) {
					activity.updateCover(activity.snapshotPages.get(1).getPage(), activity.snapshotPages.get(1).getSnapshot());
				}
				activity.updateImportButton();
				activity.markCompleted();
				// A reload happens only when it was requested and the title is non-null and
				// non-empty.
				if (activity.needsReload && activity.title != null && !"".equals(activity.title)) {
					activity.reloadPages();
				}
			}
		}
		if (msg.what == 2) {
			activity.dismissLoading();
		}

		if (msg.what == GlobalEditingActivity.requestCode && activity.albumTab != null) {
			activity.checkoutAlbum(activity.albumTab);
		}
	}
}
