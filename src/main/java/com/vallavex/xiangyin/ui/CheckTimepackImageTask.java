/*
 * Marks a picture as checked and posts it with what=999 to SelectPictureTimeLineActivity's static
 * handler. It then sends 101 to the viewer's own handler to show the checked box and refresh the
 * count.
 */
package com.vallavex.xiangyin.ui;

import android.os.Message;

import com.vallavex.xiangyin.been.PictureBean;

class CheckTimepackImageTask implements Runnable {
    final ShowTimepackImagesActivity activity;
    final PictureBean bean;
    final Message message;

    CheckTimepackImageTask(ShowTimepackImagesActivity showTimepackImagesActivity, PictureBean pictureBean, Message message) {
        this.activity = showTimepackImagesActivity;
        this.bean = pictureBean;
        this.message = message;
    }

    public void run() {
        this.bean.setIsChecked(true);
        this.message.what = 999;
        this.message.obj = this.bean;
        SelectPictureTimeLineActivity.handler.sendMessage(this.message);
        this.activity.handler.sendEmptyMessage(101);
    }
}
