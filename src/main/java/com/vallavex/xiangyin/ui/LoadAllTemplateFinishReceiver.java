/*
 * Closes the template-list activity when its broadcast arrives, unregistering itself from that
 * activity first so later broadcasts no longer reach it.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoadAllTemplateFinishReceiver extends BroadcastReceiver
{
	final LoadAllTemplateActivity activity;

	LoadAllTemplateFinishReceiver(LoadAllTemplateActivity activity)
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
