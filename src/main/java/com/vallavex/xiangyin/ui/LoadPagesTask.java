package com.vallavex.xiangyin.ui;

import android.os.Message;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * Loads this user's rows for the current album, ordered by page, and posts the last page index to
 * the handler.
 */
class LoadPagesTask implements Runnable {
  final JigsawModelActivity activity;

  LoadPagesTask(JigsawModelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      activity.pictureTabs =
          activity.dbUtils3.findAll(Selector.from(DetailsPictureTab.class)
              .where("userid", "=", SettingsStore.getUserId(activity))
              .and("aid_loc", "=", AppConstants.currentAid).orderBy("page"));
      if (activity.pictureTabs != null) {
        // the first two entries are not counted as pages; fewer rows are all dropped
        for (int k = 0; k < 2 && !activity.pictureTabs.isEmpty(); k++) {
          activity.pictureTabs.remove(0);
        }
      }
      // Only a result holding at least one page beyond the two removed rows is posted.
      if (activity.pictureTabs != null && !activity.pictureTabs.isEmpty()) {
        Message msg = new Message();
        msg.what = 1001;
        // Sent as the last index, so 7 remaining rows give 6; what 1001 matches the handler's
        // case.
        msg.arg1 = activity.pictureTabs.size() - 1;
        activity.handler.sendMessage(msg);
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
  }
}
