/*
 * Caches one shelf cell's cover, tag icon and name views so that recycled cells skip the lookups.
 */
package com.vallavex.xiangyin;

import android.widget.ImageView;
import android.widget.TextView;

public class BookShelfViewHolder {

	final BookShelfAdapter adapter;
	
	public BookShelfViewHolder(BookShelfAdapter pAdapter) {
		adapter = pAdapter;
	}
	
	ImageView cover;
	ImageView tagIcon;
	TextView nameText;
		
}
