/*
 * Resets the address list to page one, clears the loading flag, reloads that page, then stops the
 * pull-to-refresh spinner.
 */
package com.vallavex.xiangyin.ui;

class AddressListRefreshTask implements Runnable {
	final AddressListActivity activity;

	AddressListRefreshTask(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loading = false;
		activity.pageIndex = 1;
		activity.loadPage(activity.pageIndex);
		activity.refreshLayout.setRefreshing(false);
	}
}
