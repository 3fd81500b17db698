/*
 * Holds a mode row's background image view for reuse.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.ImageView;

/**
 * ModelAdapter 拼图-模式 ViewHolder
 */
public class ModelViewHolder {
    ImageView bgView;
}
