/*
 * Click listener that finishes the AddressEditActivity it was built with.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;

class AddressEditBackListener
    implements View.OnClickListener
{
  final AddressEditActivity activity;

  AddressEditBackListener(AddressEditActivity activity)
  {
    this.activity=activity;
  }

  public void onClick(View v)
  {
	  this.activity.finish();
  }
}
