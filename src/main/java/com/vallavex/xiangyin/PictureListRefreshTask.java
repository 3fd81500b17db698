/*
 * Runnable that turns on the refresh spinner of PictureListActivity, so it can be posted to show
 * loading before data arrives.
 */
package com.vallavex.xiangyin;

class PictureListRefreshTask implements Runnable {

    final PictureListActivity activity;

    PictureListRefreshTask(PictureListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshLayout.setRefreshing(true);
    }
}
