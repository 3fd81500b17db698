/*
 * Holds one PictureSelectAdapter cell's views, plus a ViewHolderHandler that applies the state
 * changes posted for this cell by background work.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import com.vallavex.xiangyin.widget.MyImageView;

public class PictureSelectViewHolder {
	ImageView checkedIcon;
	ImageView usefulIcon;
	MyImageView image;
	ImageView checkBox;
	Handler handler = new ViewHolderHandler(this);
	Activity activity;
}
