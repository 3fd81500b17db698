/*
 * Holds one CachedPictureSelectAdapter cell's views, plus an ImageStateHandler built with the
 * holder. Background work such as SaveNetworkImageRunnable posts this cell's state changes through
 * that handler.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import com.vallavex.xiangyin.widget.MyImageView;

final class CachedPictureViewHolder {
    ImageView checkedIcon;
    MyImageView image;
    ImageView checkBox;
    Activity activity;
    final CachedPictureSelectAdapter adapter;
    Handler handler;

    CachedPictureViewHolder(CachedPictureSelectAdapter adapter) {
        this.adapter = adapter;
        this.handler = new ImageStateHandler(this);
    }
}
