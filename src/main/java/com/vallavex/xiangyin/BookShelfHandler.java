/*
 * Runs on the handler's thread and takes message 1 from the database loader, which carries the
 * local album list; it appends those albums to the shelf and shows the grid once the shelf holds
 * anything.
 */
package com.vallavex.xiangyin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.util.List;

class BookShelfHandler extends Handler{
	
	final BookShelfActivity activity;

	BookShelfHandler(BookShelfActivity pActivity){
		activity = pActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:{
			// bookList is kept on the activity because the network callback later filters remote
			// albums against it and rebuilds the shelf from it for page 1.
			activity.bookList = (List<AllGalleryTab>) msg.obj;
			if(activity.bookList!=null){
				activity.shelfList.addAll(activity.bookList);
				activity.adapter.setItems(activity.shelfList);
			}
			
			if(activity.shelfList.size()>0){
				activity.findView(ResourceUtil.getResId(activity, "id", "timepack_MainGridViewScroll")).setVisibility(View.VISIBLE);
				activity.findView(ResourceUtil.getResId(activity, "id", "bookshelf_no_data_img")).setVisibility(View.GONE);
			}
		}break;

		default:
			break;
		}
	}
	
}
