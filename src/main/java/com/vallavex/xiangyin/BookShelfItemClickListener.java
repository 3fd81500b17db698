/*
 * Opens a tapped shelf album. A local album's id goes into AppConstants.currentAid before the
 * editing screen starts, while a remote album's remote id is passed to the remote viewer as the
 * "id" extra.
 */
package com.vallavex.xiangyin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.HardFanyeNetActivity;

class BookShelfItemClickListener implements AdapterView.OnItemClickListener {

	final BookShelfActivity activity;

	BookShelfItemClickListener(BookShelfActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// The row id equals the position because the adapter's getItemId returns it, so it indexes
		// shelfList directly.
		if(activity.shelfList.get((int) id).isnative){
			AppConstants.currentAid = activity.shelfList.get((int) id)
					.getAid_loc();
			activity.openActivity(GlobalEditingActivity.class);
		}else{
			Intent intent = new Intent(activity, HardFanyeNetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", activity.shelfList.get((int) id).getAid_rem());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

}
