/*
 * Reloads the list from the start. It clears hasMore and resets page to 1 before requesting that
 * page, so a later load-more continues from page 2.
 */
package com.vallavex.xiangyin;

class PictureListReloadTask implements Runnable {

    final PictureListActivity activity;

    PictureListReloadTask(PictureListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.hasMore = false;
        this.activity.page = 1;
        this.activity.loadPage(this.activity.page);
    }
}
