package com.vallavex.xiangyin.widget.wheel.adapters;

import android.content.Context;

/**
 * The items of a WheelView, given as an array of texts.
 */
public class ArrayWheelAdapter {

    private final String[] items;

    /**
     * The texts are shown as they are; the context is not needed for that.
     */
    public ArrayWheelAdapter(Context context, String[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItemText(int index) {
        return items[index];
    }
}
