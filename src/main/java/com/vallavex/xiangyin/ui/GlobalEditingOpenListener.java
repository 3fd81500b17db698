package com.vallavex.xiangyin.ui;

import android.view.View;

/**
 * Click handler that opens HardFanyeActivity through the activity's openActivity helper.
 */
class GlobalEditingOpenListener implements View.OnClickListener {
	final GlobalEditingActivity activity;

	GlobalEditingOpenListener(GlobalEditingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openActivity(HardFanyeActivity.class);
	}
}
