/*
 * Handles the confirm item of the cart delete action sheet. Selecting it, whatever the index,
 * sends the delete request for the bound entry.
 */
package com.vallavex.xiangyin.adapter;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.widget.ItemClickListener;

class SheetItemClickListener implements ItemClickListener {
	final ShoppingCartAdapter adapter;
	final JsondataAddShopingCart cart;

	SheetItemClickListener(ShoppingCartAdapter adapter, JsondataAddShopingCart cart) {
		this.adapter = adapter;
	    this.cart = cart;
	}

	@Override
	public void onItemSelected(int which) {
	    adapter.deleteCart(cart);
	}
}
