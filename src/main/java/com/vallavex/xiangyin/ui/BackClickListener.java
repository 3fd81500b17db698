/*
 * Click handler that finishes the held template-list activity, closing that screen when the view
 * is tapped.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
	final LoadAllTemplateActivity activity;

	BackClickListener(LoadAllTemplateActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
