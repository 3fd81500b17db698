/*
 * Captures the thumbnail layout as a bitmap, writes it to the second path given, then recycles it.
 * A paths array with fewer than two entries throws before anything is saved.
 */
package com.vallavex.xiangyin.ui;

import android.graphics.Bitmap;

import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.FileUtil;

class SaveBitmapRunnable implements Runnable
{
	final PictureSelectHandler handler;
	final String[] paths;

	SaveBitmapRunnable(PictureSelectHandler handler, String[] paths)
	{
		this.handler = handler;
		this.paths = paths;
	}

	@Override
	public void run()
	{
		Bitmap bitmap = DensityUtil.createBitmap(handler.activity.thumbLayout);
		FileUtil.saveBitmap(paths[1], bitmap);
		bitmap.recycle();

	}
}
