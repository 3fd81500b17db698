package com.vallavex.xiangyin.adapter;

import android.widget.TextView;

import com.vallavex.xiangyin.widget.AbXiangyinListView;

/**
 * Cached child views of one order row, kept with its row view.
 */
public class OrderViewHolder {
    AbXiangyinListView worksList;
    TextView orderNoTv, timeTv, stateTv, totalTv, deleteTv, payTv, logisticsTv, goodsCountTv, payTypeTv, consigneeTv;
}
