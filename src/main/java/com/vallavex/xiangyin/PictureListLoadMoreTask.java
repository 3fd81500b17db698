/*
 * Runs when a load-more gesture ends. It advances page and calls loadPage only while hasMore is
 * false, and it clears the loading indicator in both branches.
 */
package com.vallavex.xiangyin;

class PictureListLoadMoreTask implements Runnable {

    final PictureListActivity activity;

    PictureListLoadMoreTask(PictureListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshLayout.setLoading(false);
        if (!this.activity.hasMore) {
            this.activity.page++;
            this.activity.loadPage(this.activity.page);
        } else {
            this.activity.refreshLayout.setLoading(false);
        }
    }
}
