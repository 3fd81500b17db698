/*
 * Click handler that closes the picture details screen by finishing its activity.
 */
package com.vallavex.xiangyin;

import android.view.View;

class PictureDetailsCloseListener implements View.OnClickListener {

	final PictureDetailsActivity activity;

	PictureDetailsCloseListener(PictureDetailsActivity pActivity) {
		activity = pActivity;
	}

	@Override
		public void onClick(View v) {
			activity.finish();
		}
}
