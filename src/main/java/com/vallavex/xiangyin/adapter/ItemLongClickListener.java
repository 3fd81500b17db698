/*
 * Long-press handler on a row's info area; it opens the adapter's delete confirmation dialog.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;

class ItemLongClickListener implements View.OnLongClickListener {
	final ShoppingCartAdapter adapter;
	final JsondataAddShopingCart cart;

	ItemLongClickListener(ShoppingCartAdapter adapter, JsondataAddShopingCart cart) {
		this.adapter = adapter;
		this.cart = cart;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.showDeleteDialog(cart);
		// Returning false reports the long click as not consumed.
		return false;
	}
}
