/*
 * Callback reporting a tapped list item's view and its position.
 */
package com.vallavex.xiangyin.event;

import android.view.View;

/**
 * 列表项点击事件
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
