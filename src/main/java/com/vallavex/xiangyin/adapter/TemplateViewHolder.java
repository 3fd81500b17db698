/*
 * Caches one template row's name and logo views; the holder is stored as the row view's tag.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class TemplateViewHolder {
	TextView nameTv;
	ImageView logoImg;
}
