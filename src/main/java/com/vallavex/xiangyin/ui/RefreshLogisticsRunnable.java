/*
 * Runs the logistics query again, then turns off the pull-to-refresh indicator right after the
 * query call returns.
 */
package com.vallavex.xiangyin.ui;

class RefreshLogisticsRunnable implements Runnable
{
	final LogisticsActivity activity;

	RefreshLogisticsRunnable(LogisticsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.queryLogistics();
		activity.refreshLayout.setRefreshing(false);
	}

}
