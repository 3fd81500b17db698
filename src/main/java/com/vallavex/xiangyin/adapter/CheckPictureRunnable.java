/*
 * Runs on the activity's executor to check a picture. It sets the bean's flag, asks the cell's
 * handler (message 101) to show the checked drawable, and sends message 999 with the bean to
 * SelectPictureTimeLineActivity's handler.
 */
package com.vallavex.xiangyin.adapter;

import android.os.Message;

import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;

class CheckPictureRunnable implements Runnable {
    final CheckBoxClickListener listener;
    final PictureSelectViewHolder viewHolder;
    final Message message;

    CheckPictureRunnable(CheckBoxClickListener listener, PictureSelectViewHolder viewHolder, Message message) {
        this.listener = listener;
        this.viewHolder = viewHolder;
        this.message = message;
    }

    @Override
    public void run() {
        listener.adapter.pictures.get(listener.position).setIsChecked(true);
        // The drawable change goes through the holder's handler so the view is touched on that
        // handler's thread, not on the executor thread.
        viewHolder.handler.sendEmptyMessage(101);
        message.what = 999;
        message.obj = listener.adapter.pictures.get(listener.position);
        SelectPictureTimeLineActivity.handler.sendMessage(message);//让主界面改变选中图片的数量
    }
}
