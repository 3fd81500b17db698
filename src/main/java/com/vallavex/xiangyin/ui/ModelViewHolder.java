/*
 * Holds the image view of one layout-choice row, so recycled rows skip the id lookup.
 */
package com.vallavex.xiangyin.ui;

import android.widget.ImageView;

public class ModelViewHolder
{
	final JigsawModelAdapter adapter;

	public ModelViewHolder(JigsawModelAdapter adapter)
	{
		this.adapter = adapter;
	}

	ImageView image;

}
