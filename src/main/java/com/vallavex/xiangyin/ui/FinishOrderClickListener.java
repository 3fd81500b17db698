/*
 * Click handler that finishes the held order activity whenever its view is tapped, closing that
 * screen.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;

class FinishOrderClickListener implements View.OnClickListener
{
	final MyXiangyinOrderActivity activity;

	FinishOrderClickListener(MyXiangyinOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
