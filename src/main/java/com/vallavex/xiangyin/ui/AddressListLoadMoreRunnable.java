/*
 * Ends the load-more indicator and loads the next page unless the loading flag shows the last page
 * was reached.
 */
package com.vallavex.xiangyin.ui;

class AddressListLoadMoreRunnable
    implements Runnable
{

	final AddressListActivity activity;

  AddressListLoadMoreRunnable(AddressListActivity activity)
  {
    this.activity=activity;
  }

  public void run()
  {
    activity.refreshLayout.setLoading(false);
    if (!activity.loading)
    {
      activity.pageIndex += 1;
      activity.loadPage(activity.pageIndex);
    }
  }
}
