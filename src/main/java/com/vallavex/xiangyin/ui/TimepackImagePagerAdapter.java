/*
 * Pages through the activity's pictures with one zoomable PhotoView per page, created on demand
 * and removed when the pager drops it. When imageSource is 1, Glide loads the image from the local
 * URI string. Otherwise it loads a bitmap from the network HD URI. Both paths show a default
 * placeholder and skip the memory cache. The primary page is recorded on the activity so other
 * code can act on the picture shown.
 */
package com.vallavex.xiangyin.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.photoview.PhotoView;
import com.bumptech.glide.Glide;

public class TimepackImagePagerAdapter extends PagerAdapter {
    final ShowTimepackImagesActivity activity;

    public TimepackImagePagerAdapter(ShowTimepackImagesActivity showTimepackImagesActivity) {
        this.activity = showTimepackImagesActivity;
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    public int getCount() {
        return this.activity.pictures.size();
    }

    public Object instantiateItem(ViewGroup viewGroup, int i) {
        PhotoView photoView = new PhotoView(this.activity);
        if (this.activity.imageSource == 1) {
            Glide.with(this.activity).load(this.activity.pictures.get(i).getUriString()).placeholder(ResourceUtil.getResourceId(this.activity, "drawable", "timepack_default_img")).skipMemoryCache(true).dontAnimate().into(photoView);
        } else {
            Glide.with(this.activity).load(this.activity.pictures.get(i).getNetHdUri()).asBitmap().placeholder(ResourceUtil.getResourceId(this.activity, "drawable", "timepack_default_img")).skipMemoryCache(true).dontAnimate().into(photoView);
        }
        // -1, -1 fill the pager both ways; the view itself is the page key that isViewFromObject
        // compares.
        viewGroup.addView(photoView, -1, -1);
        return photoView;
    }

    /**
     * Holds the page shown, which SaveNetworkImageTask reads.
     */
    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        this.activity.photoView = (PhotoView) obj;
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
