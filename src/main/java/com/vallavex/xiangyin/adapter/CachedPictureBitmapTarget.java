/*
 * Glide target that puts each loaded bitmap straight into the image view of the row it was made
 * for, ignoring the transition Glide offers.
 */
package com.vallavex.xiangyin.adapter;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Sets the decoded bitmap on the holder's image view. This leaves a BitmapDrawable there, which
 * SaveNetworkImageRunnable reads.
 */
class CachedPictureBitmapTarget extends SimpleTarget<Bitmap> {
    final CachedPictureSelectAdapter adapter;
    final CachedPictureViewHolder viewHolder;

    CachedPictureBitmapTarget(CachedPictureSelectAdapter adapter, CachedPictureViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        viewHolder.image.setImageBitmap(resource);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
        showBitmap(resource, glideAnimation);
    }
}
