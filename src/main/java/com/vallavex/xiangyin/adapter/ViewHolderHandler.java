/*
 * Handler owned by a PictureSelectViewHolder that turns messages into changes on its cell. Code
 * 101 shows the checked checkbox drawable and 102 shows a toast; all other codes are ignored.
 */
package com.vallavex.xiangyin.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vallavex.xiangyin.utils.ResourceUtil;

@SuppressLint("HandlerLeak")
class ViewHolderHandler extends Handler {
	final PictureSelectViewHolder viewHolder;

	ViewHolderHandler(PictureSelectViewHolder viewHolder2) {
		this.viewHolder = viewHolder2;
	}

	@Override
	public void handleMessage(Message msg) {
		// The base Handler.handleMessage does nothing, so calling it first does not change the
		// outcome.
		super.handleMessage(msg);
		switch (msg.what) {
			case 101:
				viewHolder.checkBox.setImageResource(ResourceUtil.getResourceId(viewHolder.activity, "drawable", "timepack_box_checed_icon"));
				break;
			case 102:
				Toast.makeText(viewHolder.activity, "图片不符合制作标准！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
		}
	}
}
