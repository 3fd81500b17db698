/*
 * Main-thread handler for the hard-page flip screen. Message 1 carries the loader's rows: it
 * closes the loading dialog, splits off the first two rows and builds the flip adapter on the
 * rest. Message 2 only closes the dialog. A message equal to the activity's requestCode submits
 * the gallery if one is loaded.
 */
package com.vallavex.xiangyin.ui;

import android.os.Handler;
import android.os.Message;

import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.flipview.FlipPageAdapter;
import com.vallavex.xiangyin.flipview.OverFlipMode;

import java.util.List;

class HardFanyeHandler extends Handler {

	private final HardFanyeActivity activity;
	
	HardFanyeHandler(HardFanyeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.dismissLoading();
			// The list taken from the message is stored as coverPages and then changed in place.
			activity.coverPages = (List<DetailsPictureTab>) msg.obj;
			if(activity.coverPages!=null && activity.coverPages.size() >= 2){
				activity.snapshotPages.clear();
				// The first two rows move to snapshotPages and are removed from the adapter's
				// list. Fewer than two rows leaves the pages unset.
				activity.snapshotPages.add(activity.coverPages.get(0));
				activity.snapshotPages.add(activity.coverPages.get(1));
				activity.coverPages.remove(0);
				activity.coverPages.remove(0);
				
    			// The adapter is built after the two rows are removed, so it holds only the
    			// remaining pages. The activity serves as the page, flip and over-flip listener.
    			activity.flipController = new FlipPageAdapter(activity,activity.coverPages,HardFanyeActivity.screenWidth,activity.gallery);
    			activity.flipController.setPageListener(activity);
    			
    			activity.flipView.setAdapter(activity.flipController);
    			activity.flipView.setOnFlipListener(activity);
    			activity.flipView.setPeekEnabled(false);
    			activity.flipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
    			activity.flipView.setOnOverFlipListener(activity);
    			
    			// The total counts only the remaining rows: 12 loaded rows show 10.
    			activity.totalPageText.setText("总页："+activity.coverPages.size());
    			activity.currentPageText.setText("封面");
			}
		}
		if(msg.what == 2){
			activity.dismissLoading();
		}
		if(msg.what == activity.requestCode){
			if(activity.gallery != null) activity.submitAlbum(activity.gallery);
		}
	}
}
