/*
 * Holds the six views of one bookshelf row, found once by BookShelfAdapter and kept as the row's
 * tag, so recycled rows can be rebound without lookups.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.vallavex.xiangyin.widget.RotateTextView;

public class BookShelfViewHolder {
    ImageView coverView;
    RotateTextView statusView;
    ImageView cloudView;
    TextView nameView;
    TextView dateView;
    RotateTextView priceView;
    final BookShelfAdapter adapter;

    public BookShelfViewHolder(BookShelfAdapter adapter) {
        this.adapter = adapter;
    }
}
