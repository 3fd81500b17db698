/*
 * Reacts to two result codes on the details screen. Code 77 hides the loading indicator and opens
 * the editing screen, and 78 hides it and shows an error toast; other codes are ignored.
 */
package com.vallavex.xiangyin;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vallavex.xiangyin.ui.GlobalEditingActivity;

class PictureDetailsHandler extends Handler {

		final PictureDetailsActivity activity;
		
		PictureDetailsHandler(PictureDetailsActivity pActivity){
			activity = pActivity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 77: {
					activity.dismissLoading();
					Intent intent = new Intent(activity,GlobalEditingActivity.class);
					activity.startActivity(intent);
				}break;
				case 78: {
					activity.dismissLoading();
					Toast.makeText(activity, "程序出错啦！请重新制作", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}
