/*
 * Turns worker messages into UI steps on the picture-selection screen. Code 1 toasts the message
 * text and closes. Code 2 hides loading, closes and flags the global editor to reload. Code 3
 * hides loading and asks for arg1 more photos, e.g. 2 gives "please select 2 more photos". Code
 * 222 only hides loading, and code 333 renders and saves a thumbnail.
 */
package com.vallavex.xiangyin.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vallavex.xiangyin.been.JigsawType;
import com.vallavex.xiangyin.utils.JigsawLayoutFactory;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawModelLayout;

import java.util.ArrayList;
import java.util.List;

class PictureSelectHandler extends Handler
{
	final SelectPictureTimeLineActivity activity;

	PictureSelectHandler(SelectPictureTimeLineActivity activity)
	{
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 1:
				String info = (String) msg.obj;
				Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			case 2:
				activity.dismissLoading();
				activity.finish();
				GlobalEditingActivity.instance.needsReload = true;
				break;
			case 3:
				activity.dismissLoading();
				int need = msg.arg1;
				Toast.makeText(activity, "请继续选择" + need + "张照片", Toast.LENGTH_SHORT).show();
				break;
			case 222://隐藏ProgressDialogView
				activity.dismissLoading();
				break;
			case 333:
				// obj holds comma-separated paths. The first is drawn as a one-photo 200 by 200
				// layout, and the second names the file the thumbnail is saved to.
				String[] images = ((String) msg.obj).split(",");
				List<String> SSS = new ArrayList<String>();
				SSS.add(images[0]);
				JigsawModelLayout modelLayout = JigsawLayoutFactory.createLayout(activity, JigsawType.ONE_PHOTO, SSS, 0, 200, 200, true);
				activity.thumbLayout.removeAllViews();
				activity.thumbLayout.addView(modelLayout);

				// A Handler created without a looper binds to the current thread's looper, so the
				// save runs on this same thread 300 ms after the layout is added.
				Handler handler = new Handler();
				handler.postDelayed(new SaveBitmapRunnable(this, images), 300);
				break;
			default:
				break;
		}
	}
}
