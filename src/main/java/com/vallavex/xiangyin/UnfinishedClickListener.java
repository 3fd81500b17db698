/*
 * Opens the order screen with the extra "page" set to 1 when the unfinished-albums popup text is
 * tapped; it starts the screen through the popup's own activity reference.
 */
package com.vallavex.xiangyin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallavex.xiangyin.ui.MyXiangyinOrderActivity;

class UnfinishedClickListener implements View.OnClickListener {

	final UnfinishedPopup popup;
	final PictureListActivity activity;

	UnfinishedClickListener(UnfinishedPopup pPopup, PictureListActivity pActivity) {
		popup = pPopup;
		activity = pActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(popup.activity,
				MyXiangyinOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("page", 1);
		intent.putExtras(bundle);
		popup.activity.startActivity(intent);
	}

}
