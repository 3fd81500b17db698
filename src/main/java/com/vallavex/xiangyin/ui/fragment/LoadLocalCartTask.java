/*
 * Reads the current user's local AllGalleryTab rows, newest _id first, into the fragment's
 * localItems; it runs on its own thread, and the cart adapter is given localItems together with
 * the server items.
 */
package com.vallavex.xiangyin.ui.fragment;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

class LoadLocalCartTask implements Runnable {
    final ShopingCartFragment fragment;

    LoadLocalCartTask(ShopingCartFragment shopingCartFragment) {
        this.fragment = shopingCartFragment;
    }

    @Override
    public void run() {
        try {
            fragment.localItems = fragment.dbUtils.findAll(Selector.from(AllGalleryTab.class).where(
                    "userid", "=", SettingsStore.getUserId(fragment.getActivity())).orderBy("_id",
                    true));
        } catch (DbException e) {
            // On a database error localItems keeps its previous value, which is null if no read
            // has succeeded yet.
            e.printStackTrace();
        }
    }
}
