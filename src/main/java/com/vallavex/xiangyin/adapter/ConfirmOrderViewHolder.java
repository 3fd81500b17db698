/*
 * Keeps one confirm-order row's cover, name, number and price views, found once at inflation by
 * ConfirmOrderAdapter.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ConfirmOrderViewHolder {
    ImageView coverImage;
    TextView nameText,numberText,priceText;
    final ConfirmOrderAdapter adapter;
    ConfirmOrderViewHolder(ConfirmOrderAdapter v){
        adapter = v;
    }
}
