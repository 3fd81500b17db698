/*
 * Runs on the activity's executor when a picture with a network id is checked. It takes the bitmap
 * shown in the cell, marks the picture checked, posts 101 to the cell's handler and 998 with the
 * bean to SelectPictureTimeLineActivity's handler. It then writes the bitmap to a cache file named
 * after the picture's net id.
 */
package com.vallavex.xiangyin.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;
import com.vallavex.xiangyin.utils.FileUtil;
import com.vallavex.xiangyin.utils.PathUtil;

class SaveNetworkImageRunnable implements Runnable {
    final CachedCheckBoxClickListener listener;
    final CachedPictureViewHolder viewHolder;
    final Message message;

    SaveNetworkImageRunnable(CachedCheckBoxClickListener listener, CachedPictureViewHolder viewHolder, Message message) {
        this.listener = listener;
        this.viewHolder = viewHolder;
        this.message = message;
    }

    @Override
    public void run() {
        // Requires the view to hold a BitmapDrawable, as set by CachedPictureBitmapTarget; any other drawable
        // type fails this cast.
        Bitmap drawable = ((BitmapDrawable) viewHolder.image.getDrawable()).getBitmap();
        // A null bitmap leaves the picture unchecked: no messages are sent, no file is written,
        // and only the toast is shown.
        if (drawable == null) {
            Toast.makeText(listener.adapter.activity, "图片获取失败，请选择其他图片", Toast.LENGTH_SHORT).show();
        } else {
            listener.adapter.pictures.get(listener.position).setIsChecked(true);
            viewHolder.handler.sendEmptyMessage(101);
            message.what = 998;
            message.obj = listener.adapter.pictures.get(listener.position);
            SelectPictureTimeLineActivity.handler.sendMessage(message);//让主界面改变选中图片的数量
            // The file name is "cloud-" plus the net id; for example, net id 42 gives cloud-42 at
            // the cache path PathUtil returns.
            String path = PathUtil.getCacheFilePath(listener.adapter.activity, "cloud-" + listener.adapter.pictures.get(listener.position).getNetId());
            // Saved at quality 100, after the selection messages are sent, so the UI may update
            // before the file exists.
            FileUtil.saveBitmap(path, drawable, 100);
            Log.e("保存网络图片", "保存网络图片成功" + path);
        }
    }
}
