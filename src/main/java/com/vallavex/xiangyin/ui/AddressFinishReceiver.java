/*
 * Closes the address-creation activity when its broadcast arrives, unregistering itself from that
 * activity first so it stops receiving broadcasts.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AddressFinishReceiver extends BroadcastReceiver
{
	final AddressCreateActivity activity;

	AddressFinishReceiver(AddressCreateActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent endIntent)
	{
		activity.unregisterReceiver(this);
		activity.finish();
	}
}
