/*
 * Groups one edit item's label, page, cover-label, container, background and check views; each
 * field stays null until assigned.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EditItemHolder {
    TextView editLabel,pageLabel,coverEditLabel;
    LinearLayout containerLayout;
    RelativeLayout backLayout;
    ImageView checkImage;
}
