/*
 * Runnable that calls loadDetail on the given PictureDetailsActivity, so the load can be posted or
 * scheduled as a task.
 */
package com.vallavex.xiangyin;

class PictureDetailsTask implements Runnable {

    final PictureDetailsActivity activity;

    PictureDetailsTask(PictureDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadDetail();
    }
}
