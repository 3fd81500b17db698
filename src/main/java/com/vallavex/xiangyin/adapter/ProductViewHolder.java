/*
 * Holds one product row's image, name, prices, card and time label, kept as the row view's tag,
 * together with its owning adapter.
 */
package com.vallavex.xiangyin.adapter;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.TextView;

final class ProductViewHolder {
    ImageView image;
    TextView name,price,originalPrice;
    CardView card;
    TextView timeLabel;
	final ProductListAdapter adapter;
	ProductViewHolder(ProductListAdapter adapter){
		this.adapter=adapter;
	}
}
