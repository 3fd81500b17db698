/*
 * Click listener that finishes the picker activity it was given, with no other checks or state.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final SelectPictureTimeLineActivity activity;

	FinishClickListener(SelectPictureTimeLineActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}

}
