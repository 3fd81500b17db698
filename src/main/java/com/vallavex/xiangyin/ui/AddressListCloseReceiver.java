/*
 * Closes the address list screen when its broadcast arrives, unregistering itself first so the
 * activity holds no receiver once it finishes.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AddressListCloseReceiver extends BroadcastReceiver {
	final AddressListActivity activity;

	AddressListCloseReceiver(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		activity.unregisterReceiver(this);
		activity.finish();
	}
}
