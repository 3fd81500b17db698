/*
 * Broadcast receiver that closes the picker when its broadcast arrives, unregistering itself first
 * so it gets no further broadcasts from this activity.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {

	final SelectPictureTimeLineActivity activity;

	FinishReceiver(SelectPictureTimeLineActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		activity.unregisterReceiver(this);
		activity.finish();
	}

}
