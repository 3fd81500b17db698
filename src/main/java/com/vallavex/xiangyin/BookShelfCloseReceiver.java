/*
 * On its first broadcast it unregisters itself from the activity and then finishes it, so it
 * reacts to at most one delivery.
 */
package com.vallavex.xiangyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BookShelfCloseReceiver extends BroadcastReceiver {

	final BookShelfActivity activity;

	BookShelfCloseReceiver(BookShelfActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.unregisterReceiver(this);
		activity.finish();
	}
}
