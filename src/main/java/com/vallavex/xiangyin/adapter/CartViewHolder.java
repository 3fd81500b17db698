/*
 * Caches the views of one cart row. ShoppingCartAdapter.getView fills every field once when it
 * inflates the row and stores the holder as the view's tag, so a recycled row is rebound without
 * looking up its views again.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CartViewHolder {
	final ShoppingCartAdapter adapter;
	LinearLayout deleteLayout;
	LinearLayout frontLayout;
	TextView editTv;
	LinearLayout infoLayout;
	LinearLayout getNameLayout;

	TextView addDateTv;
	TextView albumNameTv;
	TextView albumNumberTv;
	TextView albumPriceTv;
	ImageView coverImg;
	EditText albumNameEt;
	EditText numberEt;
	CheckBox checkBox;
	TextView cutTv;
	TextView addTv;
	TextView originalPriceTv;
	TextView pictureCountTv;

	CartViewHolder(ShoppingCartAdapter adapter) {
		this.adapter = adapter;
	}
}
