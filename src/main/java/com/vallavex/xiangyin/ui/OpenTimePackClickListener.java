/*
 * Click handler on the order screen that starts TimePackSettingActivity with a plain intent
 * carrying no extras. The order screen is left open.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.view.View;

class OpenTimePackClickListener implements View.OnClickListener
{
	final MyXiangyinOrderActivity activity;

	OpenTimePackClickListener(MyXiangyinOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, TimePackSettingActivity.class);
		activity.startActivity(intent);

	}
}
