/*
 * Closes AddressEditActivity when this receiver gets a broadcast.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AddressEditCloseReceiver extends BroadcastReceiver {

    final AddressEditActivity activity;

    public void onReceive(Context context, Intent intent)
    {
    	// Unregistering first keeps a later broadcast from reaching a finishing activity.
    	// unregisterReceiver throws if this receiver is no longer registered.
    	activity.unregisterReceiver(this);
    	activity.finish();
    }

    AddressEditCloseReceiver(AddressEditActivity addressEditActivity) {
    	this.activity = addressEditActivity;
	}
    
}
