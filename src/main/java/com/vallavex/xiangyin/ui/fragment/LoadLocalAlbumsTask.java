package com.vallavex.xiangyin.ui.fragment;

import android.os.Message;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * Reads the current user's saved albums from dbUtils5, ordered by _id. It hands the list to
 * BookShelfFragment's handler as a message with what 1 and the list in obj. A null result sends
 * nothing and a database error is only logged, so in both cases the handler gets no message.
 */
class LoadLocalAlbumsTask implements Runnable {
    final BookShelfFragment fragment;

    LoadLocalAlbumsTask(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            List<AllGalleryTab> books = this.fragment.dbUtils5.findAll(Selector.from(AllGalleryTab.class).where("userid", "=", SettingsStore.getUserId(this.fragment.getActivity())).orderBy("_id", true));
            if (books != null) {
                Message message = new Message();
                message.obj = books;
                message.what = 1;
                this.fragment.handler.sendMessage(message);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
