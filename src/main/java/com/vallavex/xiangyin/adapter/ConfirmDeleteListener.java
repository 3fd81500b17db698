/*
 * Positive-button handler of the long-press delete dialog: it closes the dialog, then asks the
 * adapter to send the delete request for the bound entry.
 */
package com.vallavex.xiangyin.adapter;

import android.content.DialogInterface;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final ShoppingCartAdapter adapter;
	final JsondataAddShopingCart cart;

	ConfirmDeleteListener(ShoppingCartAdapter adapter, JsondataAddShopingCart cart) {
		this.adapter = adapter;
		this.cart = cart;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		adapter.deleteCart(cart);
	}
}
