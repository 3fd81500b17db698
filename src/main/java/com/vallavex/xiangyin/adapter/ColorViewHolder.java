/*
 * Holds a color row's top and bottom swatch views for reuse.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

/**
 * ColorAdapter 拼图-色调 ViewHolder
 */
public class ColorViewHolder {
    View topColorView, bottomColorView;
}
