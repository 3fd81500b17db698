/*
 * Click handler that finishes the held logistics activity whenever its view is tapped, closing
 * that screen.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;

class FinishLogisticsClickListener implements View.OnClickListener
{
	final LogisticsActivity activity;

	FinishLogisticsClickListener(LogisticsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
