package com.vallavex.xiangyin.ui;

import android.widget.PopupWindow;

/**
 * Dismiss listener for the region picker; dismissing changes no state.
 */
class AddressSelectPopupDismissListener
    implements PopupWindow.OnDismissListener
{
	final AddressEditActivity activity;
	
	final AddressSelectPopup2 pop;

  public void onDismiss()
  {
  }

  AddressSelectPopupDismissListener(AddressSelectPopup2 popup,AddressEditActivity activity)
  {
	this.pop = popup;
    this.activity=activity;
  }
}
