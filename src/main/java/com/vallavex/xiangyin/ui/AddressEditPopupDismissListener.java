/*
 * Links an AddressEditSelectPopup to its AddressEditActivity and keeps both for the popup's
 * dismiss event.
 */
package com.vallavex.xiangyin.ui;

import android.widget.PopupWindow;

class AddressEditPopupDismissListener
    implements PopupWindow.OnDismissListener
{
	final AddressEditActivity activity;
	
	final AddressEditSelectPopup pop;

  public void onDismiss()
  {
  }

  AddressEditPopupDismissListener(AddressEditSelectPopup popup,AddressEditActivity activity)
  {
	this.pop = popup;
    this.activity=activity;
  }
}
