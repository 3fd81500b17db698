/*
 * Lists one row per picture URL. Each row loads the URL plus the app's thumbnail suffix through
 * Glide as a bitmap into a BitmapTarget, which stretches the image to the screen width and keeps
 * its aspect ratio. Rows are recycled through a PictureViewHolder stored as the view tag, and a
 * divider line shows only under the last row.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.bumptech.glide.Glide;

/**
 * 时光机详情内容adapter
 */

public class PictureDetailAdapter extends BaseAdapter {
    /**
     * 输出Log用的
     */
    private String tag = PictureDetailAdapter.class.getSimpleName();
    private Activity activity;
    private String[] pictures;
    private int count;
    //屏幕的宽高
    int screenWidth;
    private int screenHeight;

    /**
     * pictures must be non-null, since its length is read right away.
     */
    public PictureDetailAdapter(Activity activity, String[] pictures) {
        this.activity = activity;
        this.pictures = pictures;
        this.count = pictures.length;
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
        this.count = pictures.length;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; rows index the pictures array by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        final PictureViewHolder holder;
        if (convertView == null) {
            int layout = ResourceUtil.getResourceId(parent.getContext(), "layout", "xiangyin_item_picture_details");
            convertView = View.inflate(parent.getContext(), layout, null);
            holder = new PictureViewHolder(this);
            convertView.setTag(holder);
            // 没有的控件从convertview中取出来
            holder.image = (ImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(parent.getContext(), "id", "zhanshi_img"));
            holder.bottomLine = (LinearLayout) convertView
                    .findViewById(ResourceUtil.getResourceId(parent.getContext(), "id", "buttom_line"));
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }

        // Only the final row shows the bottom line: with 4 pictures, position 3 shows it and
        // positions 0 to 2 hide it. Both branches are needed because a recycled view may still
        // carry the other state.
        if (position == pictures.length - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        String urlString = pictures[position] + AppConstants.thumbnailSuffix;


        /**
         * 按屏幕宽度显示图片
         */
        Glide.with(activity).load(urlString).asBitmap().dontAnimate().into(new BitmapTarget(this, holder));

        convertView.setOnClickListener(new PictureClickListener(this));

        return convertView;
    }
}
