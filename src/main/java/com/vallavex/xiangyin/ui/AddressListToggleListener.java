/*
 * Puts AddressListActivity into manage mode: clears the title bar's right button text, shows the
 * bottom address panel and redraws the list items.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;

import com.vallavex.xiangyin.utils.ResourceUtil;

class AddressListToggleListener
    implements View.OnClickListener
{
  final AddressListActivity activity;

  AddressListToggleListener(AddressListActivity activity)
  {
    this.activity=activity;
  }

  public void onClick(View btn)
  {
	  activity.titleBar.setRightTxtBtn("");
	  activity.manageMode=true;
	  activity.findView(ResourceUtil.getResourceId(activity,"id","rel_bottom_address")).setVisibility(View.VISIBLE);
	  activity.adapter.notifyDataSetChanged();
  }
}
