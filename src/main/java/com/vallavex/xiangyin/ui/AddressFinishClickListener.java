/*
 * Click listener that closes the address-creation activity it was given whenever its view is
 * tapped.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;

class AddressFinishClickListener implements View.OnClickListener {
	
	final AddressCreateActivity activity;
	
	AddressFinishClickListener(final AddressCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
