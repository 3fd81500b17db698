/*
 * Reacts to messages for a CachedPictureViewHolder on the thread whose looper it was created on.
 * What 101 shows the checked-box drawable on owner.checkBox, 102 shows a short toast, and other
 * codes are ignored.
 */
package com.vallavex.xiangyin.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vallavex.xiangyin.utils.ResourceUtil;

/**
 * 图片状态处理
 */
class ImageStateHandler extends Handler {
    final  CachedPictureViewHolder  owner ;
    ImageStateHandler(CachedPictureViewHolder v){
        owner  =v;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                owner.checkBox.setImageResource(ResourceUtil.getIdentifier(owner.activity,"drawable","timepack_box_checed_icon"));
                break;
            case 102:
                Toast.makeText(owner.activity,"图片不制作标准！",Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
