/*
 * Runnable that turns on the refreshing indicator of AddressListActivity's refresh layout.
 */
package com.vallavex.xiangyin.ui;

class AddressListRefreshRunnable
    implements Runnable
{
    final AddressListActivity activity;
    
  AddressListRefreshRunnable(AddressListActivity activity)
  {
	this.activity=activity;
  }
  
  public void run()
  {
    this.activity.refreshLayout.setRefreshing(true);
  }
}
