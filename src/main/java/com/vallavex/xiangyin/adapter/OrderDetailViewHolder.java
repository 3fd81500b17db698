/*
 * Keeps one order-detail row's views so OrderDetailAdapter.getView can rebind a recycled row
 * without calling findViewById again.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class OrderDetailViewHolder {
    TextView albumName;
    TextView productName;
    TextView addCartButton;
    TextView countText;
    ImageView cover;
}
