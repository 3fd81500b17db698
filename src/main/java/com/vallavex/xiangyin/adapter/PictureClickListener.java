/*
 * Click listener set on each PictureDetailAdapter row; its onClick takes no action.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

class PictureClickListener implements View.OnClickListener{
	final PictureDetailAdapter adapter;
	PictureClickListener(PictureDetailAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public void onClick(View v) {
	}
}
