/*
 * Applies UI updates requested by the image viewer's tasks. Message 101 shows the checked-box icon
 * and refreshes the count. Message 102 toasts that the picture fails the production standard.
 * Message 103 only refreshes the count, and other codes are ignored.
 */
package com.vallavex.xiangyin.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vallavex.xiangyin.utils.ResourceUtil;

class TimepackImagesHandler extends Handler {
    final ShowTimepackImagesActivity activity;

    TimepackImagesHandler(ShowTimepackImagesActivity showTimepackImagesActivity) {
        this.activity = showTimepackImagesActivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 101:
                this.activity.checkBox.setImageResource(ResourceUtil.getResourceId(this.activity, "drawable", "timepack_box_checed_icon"));
                this.activity.updateCountText();
                return;
            case 102:
                Toast.makeText(this.activity, "图片不符合制作标准！", Toast.LENGTH_SHORT).show();
                return;
            case 103:
                this.activity.updateCountText();
                return;
            default:
                return;
        }

    }
}
