/*
 * Opens a page-flip viewer for a cart entry's album when its cover is tapped. If an entry in the
 * adapter's album list has a local id equal to localAid, the local viewer starts after the shared
 * current album id is set. Otherwise, or when the album list is null, the network viewer starts
 * with the remote album id as a string in the "id" extra.
 */
package com.vallavex.xiangyin.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.ui.HardFanyeActivity;
import com.vallavex.xiangyin.ui.HardFanyeNetActivity;

class CoverClickListener implements View.OnClickListener {
	final ShoppingCartAdapter adapter;
	final String localAid;
	final long albumId;

	CoverClickListener(ShoppingCartAdapter adapter, String localAid, long albumId) {
		this.adapter = adapter;
		this.localAid = localAid;
		this.albumId = albumId;
	}

	@Override
	public void onClick(View v) {
		// A null album list is treated as having no local albums.
		if (adapter.albumTabs == null) {
			Intent intent = new Intent(adapter.context,
					HardFanyeNetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(this.albumId));
			intent.putExtras(bundle);
			adapter.context.startActivity(intent);
			return;
		}
		for (int i = 0; i < adapter.albumTabs.size(); i++) {
			// 如果此相册本地存在，就进入本地翻页，否则进入网络翻页
			if (localAid.equals(adapter.albumTabs.get(i).getAid_loc())) {
				// The local viewer's intent carries no extras, so this static field is the only
				// place the album id is passed.
				AppConstants.currentAid = localAid;
				Intent intent = new Intent(adapter.context,
						HardFanyeActivity.class);
				adapter.context.startActivity(intent);
				return;
			}

		}

		Intent intent = new Intent(adapter.context,
				HardFanyeNetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(albumId));
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
	}
}
