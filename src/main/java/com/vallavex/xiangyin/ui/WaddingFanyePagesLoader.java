/*
 * Loads the user's detail pages for the current account, ordered by page, and posts them to
 * mainHandler. It sends what=888 with the list, or what=999 with null when the query returns null.
 * A DbException is only printed, so the handler gets no message and the loading indicator is not
 * dismissed.
 */
package com.vallavex.xiangyin.ui;

import android.os.Message;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

class WaddingFanyePagesLoader implements Runnable {
    final WaddingFanyeActivity activity;

    WaddingFanyePagesLoader(WaddingFanyeActivity waddingFanyeActivity) {
        this.activity = waddingFanyeActivity;
    }

    public void run() {
        try {
            List findAll = this.activity.dbUtils4.findAll(Selector.from(DetailsPictureTab.class).where("userid", "=", SettingsStore.getUserId(this.activity)).and("aid_loc", "=", AppConstants.currentAid).orderBy("page"));
            Message message = new Message();
            if (findAll == null) {
                message.what = 999;
            } else {
                message.what = 888;
            }
            message.obj = findAll;
            this.activity.mainHandler.sendMessage(message);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
