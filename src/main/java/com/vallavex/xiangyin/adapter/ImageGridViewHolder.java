/*
 * Holds the image view of one grid cell so recycled cells skip findViewById.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.ImageView;

public class ImageGridViewHolder {
    ImageView imageView;

}
