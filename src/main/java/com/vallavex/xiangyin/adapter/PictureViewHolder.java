/*
 * Holds one picture row's image and bottom line, kept as the row view's tag, together with the
 * adapter that owns it.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

final class PictureViewHolder {
    ImageView image;
    LinearLayout bottomLine;
	final PictureDetailAdapter adapter;
	PictureViewHolder(PictureDetailAdapter adapter){
		this.adapter=adapter;
	}
}
