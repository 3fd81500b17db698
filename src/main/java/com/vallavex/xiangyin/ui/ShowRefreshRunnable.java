/*
 * Runnable that switches the template list's pull-to-refresh indicator on when it runs.
 */
package com.vallavex.xiangyin.ui;

class ShowRefreshRunnable implements Runnable
{
	final LoadAllTemplateActivity activity;

	ShowRefreshRunnable(LoadAllTemplateActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.refreshLayout.setRefreshing(true);
	}
}
