/*
 * Links an AddressSelectPopup to the AddressCreateActivity that owns it and keeps both for the
 * popup's dismiss event.
 */
package com.vallavex.xiangyin.ui;

import android.widget.PopupWindow;

class AddressCreatePopupDismissListener
    implements PopupWindow.OnDismissListener
{
	
	final AddressSelectPopup popup;

	final AddressCreateActivity activity;

  public void onDismiss()
  {
	  	
  }

  AddressCreatePopupDismissListener(AddressSelectPopup popup,AddressCreateActivity activity)
  {
	this.popup=popup;
    this.activity=activity;
  }
}
