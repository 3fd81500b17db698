/*
 * Closes the order activity when its broadcast arrives, unregistering itself first so the receiver
 * is not left registered on a finished activity.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderFinishReceiver extends BroadcastReceiver
{
	final MyXiangyinOrderActivity activity;

	OrderFinishReceiver(MyXiangyinOrderActivity activity)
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
