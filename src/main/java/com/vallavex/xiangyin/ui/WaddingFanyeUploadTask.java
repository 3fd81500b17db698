/*
 * Finds the user's upload rows for the given sources and collects those whose destination is "0"
 * into the activity's uploadTabs. It starts an upload for each collected row. When a status string
 * is set, it uploads to Qiniu with it; otherwise it requests an upload token per row. When nothing
 * is pending, it sends requestCode to the handler.
 */
package com.vallavex.xiangyin.ui;

import android.util.Log;

import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

class WaddingFanyeUploadTask implements Runnable {
    final WaddingFanyeActivity activity;
    /**
     * Source values matched against UploadPictureTab.source through an SQL IN clause.
     */
    final List sources;

    WaddingFanyeUploadTask(WaddingFanyeActivity waddingFanyeActivity, List list) {
        this.activity = waddingFanyeActivity;
        this.sources = list;
    }

    public void run() {
        try {
            List findAll = this.activity.dbUtils4.findAll(Selector.from(UploadPictureTab.class).where("source", "in", this.sources).and("userid", "=", SettingsStore.getUserId(this.activity)));
            int i;
            if (findAll != null) {
                for (i = 0; i < findAll.size(); i++) {
                    if (((UploadPictureTab) findAll.get(i)).getDestination().equals("0")) {
                        ((List) this.activity.uploadTabs).add(findAll.get(i));
                    }
                }
                // uploadTabs is only appended to here, so entries already in it count toward this
                // check and the upload loop below.
                if (this.activity.uploadTabs.size() == 0) {
                    this.activity.mainHandler.sendEmptyMessage(WaddingFanyeActivity.requestCode);
                    Log.e("NoUploadPictureTab", "全部上传");
                    return;
                }
                for (i = 0; i < this.activity.uploadTabs.size(); i++) {
                    if (this.activity.status == null || this.activity.status.equals("")) {
                        this.activity.requestUploadToken(this.activity.uploadTabs.get(i));
                    } else {
                        this.activity.uploadToQiniu(this.activity.uploadTabs.get(i), this.activity.status);
                    }
                }
                Log.e("NoUploadPictureTab", "有" + this.activity.uploadTabs.size() + "没有上传");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
