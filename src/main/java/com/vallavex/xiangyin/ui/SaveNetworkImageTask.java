/*
 * Takes the bitmap shown in the viewer, marks the picture checked and posts it with what=998 to
 * SelectPictureTimeLineActivity's static handler. It asks the viewer's handler to refresh, then
 * writes the bitmap to the cache under "cloud-" plus the picture's network id.
 */
package com.vallavex.xiangyin.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.Toast;

import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.utils.FileUtil;
import com.vallavex.xiangyin.utils.PathUtil;
import com.lidroid.xutils.util.LogUtils;

class SaveNetworkImageTask implements Runnable {
    final ShowTimepackImagesActivity activity;
    final PictureBean bean;
    final Message message;

    SaveNetworkImageTask(ShowTimepackImagesActivity showTimepackImagesActivity, PictureBean pictureBean, Message message) {
        this.activity = showTimepackImagesActivity;
        this.bean = pictureBean;
        this.message = message;
    }

    public void run() {
        // photoView is the page last set by TimepackImagePagerAdapter.setPrimaryItem. The cast
        // assumes its drawable is a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) this.activity.photoView.getDrawable()).getBitmap();
        if (bitmap == null) {
            Toast.makeText(this.activity, "图片获取失败，请选择其他图片", Toast.LENGTH_SHORT).show();
            return;
        }
        this.bean.setIsChecked(true);
        this.message.what = 998;
        this.message.obj = this.bean;
        SelectPictureTimeLineActivity.handler.sendMessage(this.message);
        this.activity.handler.sendEmptyMessage(101);
        // Network id 42 gives the cache name "cloud-42"; the picture is already reported checked
        // before this file is written.
        String str = PathUtil.getCacheFilePath(this.activity, "cloud-" + this.bean.getNetId());
        FileUtil.saveBitmap(str, bitmap, 50);
        LogUtils.e("保存网络图片成功" + str);
    }
}
