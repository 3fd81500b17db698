package com.vallavex.xiangyin.ui;

import android.view.View;

/**
 * Back button on the address list; only closes the activity.
 */
class AddressListBackListener
    implements View.OnClickListener
{
  final AddressListActivity activity;

  AddressListBackListener(AddressListActivity activity)
  {
    this.activity=activity;
  }

  public void onClick(View v)
  {
	  this.activity.finish();
  }
}
