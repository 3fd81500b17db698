/*
 * Toggles one color row on click. It flips the item's visible flag, repaints the bottom swatch
 * fill to match, stamps the row position into the item, and hands the item to the adapter's
 * listener.
 */
package com.vallavex.xiangyin.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.vallavex.xiangyin.been.ItemStatus;

/**
 * ColorAdapter 拼图-色调 点击事件
 */
class ColorClickListener implements View.OnClickListener {

    final ColorAdapter adapter;
    final ItemStatus color;
    final GradientDrawable drawable;
    final int position;

    ColorClickListener(ColorAdapter adapter, ItemStatus color, GradientDrawable drawable, int position) {
        this.adapter = adapter;
        this.color = color;
        this.drawable = drawable;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Same mapping as getView: visible leads to a transparent fill and hidden leads to a solid
        // fill, so the two stay in step.
        if (color.isVisible()) {
            drawable.setColor(color.getId());
            color.setVisible(false);
        } else {
            drawable.setColor(Color.TRANSPARENT);
            color.setVisible(true);
        }
        // The position is stored in count so the listener can tell which row changed.
        color.setCount(position);
        // A null listener throws here, so setSelectListener must be called before the first click.
        adapter.listener.onColorChanged(color);
    }
}
