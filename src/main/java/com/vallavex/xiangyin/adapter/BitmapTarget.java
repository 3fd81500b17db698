/*
 * Glide target that takes the decoded bitmap for one picture row and shows it in that row's
 * ImageView. It sizes the view to the adapter's screen width and keeps the bitmap's aspect ratio.
 */
package com.vallavex.xiangyin.adapter;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class BitmapTarget extends SimpleTarget<Bitmap> {
	final PictureDetailAdapter adapter;
	final PictureViewHolder holder;
    BitmapTarget(PictureDetailAdapter adapter,PictureViewHolder holder){
    	this.adapter=adapter;
    	this.holder=holder;
    }
    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {    	
       showBitmap(resource, glideAnimation);
    }

	public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
		int bitmapHeight = resource.getHeight();
		int bitmapWidth = resource.getWidth();
		// The cast requires the image's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
		parms.width = adapter.screenWidth;
		// Integer math that multiplies first, so little precision is lost: an 800x600 bitmap on a
		// 1080-pixel-wide screen gives 600*1080/800 = 810. A bitmap of zero width would throw
		// ArithmeticException.
		parms.height = bitmapHeight * adapter.screenWidth / bitmapWidth;
		holder.image.setLayoutParams(parms);
		holder.image.setImageBitmap(resource);
	}
}
