/*
 * Binds a list of AllGalleryTab albums to rows for BookShelfFragment. Each row layout is inflated
 * by name through ResourceUtil, and its views are cached in a BookShelfViewHolder stored as the
 * row's tag. updateData swaps in a new list and caches its size, so the count the view sees
 * matches the last list passed in, not later changes made to that list. Each bound row shows the
 * name, a formatted creation date and a Glide-loaded cover. It also shows a rotated price label
 * and a rotated status label, plus a cloud icon for albums that are not local.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.RotateTextView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

class BookShelfAdapter extends BaseAdapter {
    final BookShelfFragment fragment;
    List<AllGalleryTab> tabs;
    /**
     * Cached size of tabs, refreshed only by the constructor and updateData, so code that changes
     * the list must call updateData to keep getCount in step.
     */
    int count;

    public BookShelfAdapter(BookShelfFragment fragment, List<AllGalleryTab> lists) {
        this.fragment = fragment;
        this.tabs = lists;
        this.count = lists.size();
    }

    public void updateData(List<AllGalleryTab> data) {
        this.tabs = data;
        this.count = data.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the album; a caller that needs the AllGalleryTab must
        // index the list itself.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list is indexed directly, so position must be below the cached count.
        AllGalleryTab galleryTab = this.tabs.get(position);
        BookShelfViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the root layout params from the XML are not applied;
            // every resource here is looked up by name at runtime.
            convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(ResourceUtil.getIdentifier(this.fragment.getActivity(), "layout", "xiangyin_item_book_shelf"), null);
            viewHolder = new BookShelfViewHolder(this);
            viewHolder.coverView = (ImageView) convertView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "imageView1"));
            viewHolder.statusView = (RotateTextView) convertView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "timepack_isfinish_tv"));
            viewHolder.cloudView = (ImageView) convertView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "timepack_cloud_img"));
            viewHolder.nameView = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "album_name_tv"));
            viewHolder.dateView = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "album_date_tv"));
            viewHolder.priceView = (RotateTextView) convertView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "timepack_price_tv"));
            // The holder rides on the view as its tag, so a recycled convertView skips all six
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BookShelfViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(galleryTab.getName());

        // If createtime fails to parse, the date text is cleared so a recycled row does not
        // show another album's date.
        try {
            viewHolder.dateView.setText(DensityUtil.formatDate(DensityUtil.parseDate(galleryTab.getCreatetime())));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.dateView.setText("");
        }

        // Local covers are files, remote covers are URLs
        if (galleryTab.isHas_thumb_cover()) {
            // Local thumbnail: cover holds a file path and is wrapped in a File. Both branches
            // decode at 200 by 200 and skip the fade, so recycled rows swap images without
            // animation.
            Glide.with(this.fragment.getActivity()).load(new File(galleryTab.getCover())).placeholder(ResourceUtil.getIdentifier(this.fragment.getActivity(), "drawable", "xiangyin_default_cover_bg")).override(200, 200).dontAnimate().into(viewHolder.coverView);
        } else {
            Glide.with(this.fragment.getActivity()).load(galleryTab.getCover()).placeholder(ResourceUtil.getIdentifier(this.fragment.getActivity(), "drawable", "xiangyin_default_cover_bg")).override(200, 200).dontAnimate().into(viewHolder.coverView);
        }

        // Pad the price so the rotated label keeps its width
        viewHolder.priceView.setDegrees(315);
        // The price is turned into text and padded by its character count: 5 becomes " ¥5  ", 25
        // becomes "¥25 ", and 128 or longer stays unpadded as "¥128".
        if (("" + galleryTab.getPrice()).length() == 1) {
            viewHolder.priceView.setText(" ¥" + galleryTab.getPrice() + "  ");
        } else if (("" + galleryTab.getPrice()).length() == 2) {
            viewHolder.priceView.setText("¥" + galleryTab.getPrice() + " ");
        } else {
            viewHolder.priceView.setText("¥" + galleryTab.getPrice());
        }

        // Rotated the opposite way to the price label; the status text and cloud visibility are
        // set on every bind, so a recycled row never keeps a stale value.
        viewHolder.statusView.setDegrees(45);
        // Remote albums (isnative false) always show the cloud icon and the first status text;
        // local ones hide the icon and pick the text from isauto.
        if (!galleryTab.isnative) {
            viewHolder.cloudView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setText("已完成");
        } else {
            viewHolder.cloudView.setVisibility(View.GONE);
            if (galleryTab.isauto()) {
                viewHolder.statusView.setText("已完成");
            } else {
                viewHolder.statusView.setText("未完成");
            }
        }

        return convertView;
    }
}
