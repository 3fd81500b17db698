/*
 * Per-row widgets and inner picture adapter for DateGridAdapterWithScroll, stored as the row
 * view's tag for reuse.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavex.xiangyin.widget.MyGridview;

public class DateGridHolderWithScroll {
	TextView dateView;
	MyGridview grid;
	ImageView[] images;
	RelativeLayout gridContainer;
	PictureSelectAdapter gridAdapter;
}
