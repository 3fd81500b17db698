/*
 * Binds the shelf's album list to grid cells. Each cell shows a default cover, the album name and
 * an icon that marks a local or a remote album. The activity passes in its shelf list and later
 * replaces it through setItems, which refreshes the grid.
 */
package com.vallavex.xiangyin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.util.List;

class BookShelfAdapter extends BaseAdapter{
	
	final BookShelfActivity activity;
	List<AllGalleryTab> items;
	/**
	 * Cached size of items, refreshed only in the constructor and in setItems, so a list changed
	 * in place must be passed to setItems again before getCount reflects it.
	 */
	int count;
	
	public BookShelfAdapter(BookShelfActivity pActivity,List pItems){
		activity = pActivity;
		items = pItems;
		count = items.size();
	}
	
	public void setItems(List<AllGalleryTab> pItems){
		items = pItems;
		count = items.size();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the album; getItemId also returns the position, and the item
		// click listener uses that id to index shelfList.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AllGalleryTab item = items.get(position);
		BookShelfViewHolder holder;
		// A new cell is inflated once and its views are cached in a holder on the tag; a recycled
		// cell reuses that holder, so findViewById runs only once per cell.
		if (null == convertView) {
			convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getResId(activity, "layout", "xiangyin_item_book_shelf"), null);
			holder = new BookShelfViewHolder(this);
			holder.cover = (ImageView) convertView.findViewById(ResourceUtil.getResId(activity, "id", "imageView1"));
			holder.tagIcon = (ImageView) convertView.findViewById(ResourceUtil.getResId(activity, "id", "tag_img"));
			holder.nameText = (TextView) convertView.findViewById(ResourceUtil.getResId(activity, "id", "album_name_tv"));
			convertView.setTag(holder);
		} else {
			holder = (BookShelfViewHolder) convertView.getTag();
		}
		
		holder.cover.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "xiangyin_default_cover_bg"));
		holder.nameText.setText(item.getName());
		// Both branches set the icon, so a recycled cell never keeps the other kind's tag;
		// isnative false picks the remote icon and true the native one.
		if(!item.isnative){
			holder.tagIcon.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "xiangyin_yun_icon"));
		}else{
			holder.tagIcon.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "xiangyin_native_icon"));
		}
		
		return convertView;
	}

}
