/*
 * Shows chosen pictures, each with an image and a delete button. getView inflates rows by resource
 * name, keeps their views in a PictureChoiceViewHolder tag, and loads pictures with Glide. A
 * delete tap goes through PictureDeleteClickListener to the PictureDeleteListener set by
 * setDeleteListener, which receives the row's PictureBean; the adapter itself removes nothing.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class PictureChoiceAdapter extends BaseAdapter {

    private Activity activity;
    private String tag = PictureChoiceAdapter.class.getSimpleName();
    private List<PictureBean> pictures;
    /**
     * The constructor and setPictures keep this at the list size, while getCount reads
     * pictures.size() directly.
     */
    private int count;

    PictureDeleteListener deleteListener;

    public PictureChoiceAdapter(Activity activity, List<PictureBean> pictures) {
        this.activity = activity;
        this.pictures = pictures;
        this.count = pictures.size();
    }

    /**
     * Must be set before any delete tap, or the click throws a NullPointerException.
     */
    public void setDeleteListener(PictureDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Swaps in the caller's list without copying it and redraws.
     */
    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
        this.count = pictures.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PictureChoiceViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), ResourceUtil.getIdentifier(activity, "layout", "item_ykyin_choiced_picture"), null);
            holder = new PictureChoiceViewHolder(this);
            convertView.setTag(holder);
            holder.imageView = (ImageView) convertView.findViewById(ResourceUtil.getIdentifier(activity, "id", "image_choice"));
            holder.deleteView = convertView.findViewById(ResourceUtil.getIdentifier(activity, "id", "image_choice_delete"));
            holder.frameLayout = (FrameLayout) convertView.findViewById(ResourceUtil.getIdentifier(activity, "id", "framelayout_choice"));
        } else {
            holder = (PictureChoiceViewHolder) convertView.getTag();
        }

        PictureBean pictureBean = pictures.get(position);
        // A non-empty netId means the URI string is passed to Glide as is; otherwise the string is
        // treated as a local file path and decoded to fit 200 by 200 pixels.
        if (pictureBean.getNetId() != null && !pictureBean.getNetId().equals("")) {
            Glide.with(activity).
                    load(pictureBean.getUriString()).
                    placeholder(ResourceUtil.getIdentifier(activity, "drawable", "timepack_default_img")).
                    dontAnimate().
                    into(holder.imageView);

        } else {
            Glide.with(activity).
                    load(new File(pictureBean.getUriString())).
                    override(200, 200).
                    placeholder(ResourceUtil.getIdentifier(activity, "drawable", "timepack_default_img")).
                    dontAnimate().
                    into(holder.imageView);

        }

        // A new listener on each bind ties the button to the bean now in this row, not the one it
        // held before recycling.
        holder.deleteView.setOnClickListener(new PictureDeleteClickListener(this, pictureBean));

        return convertView;
    }

}
