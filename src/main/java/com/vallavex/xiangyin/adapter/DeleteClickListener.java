/*
 * Click handler for a row's delete area; it opens the adapter's confirmation action sheet instead
 * of deleting at once.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;

class DeleteClickListener implements View.OnClickListener {
	final ShoppingCartAdapter adapter;
	final JsondataAddShopingCart cart;

	DeleteClickListener(ShoppingCartAdapter adapter, JsondataAddShopingCart cart) {
		this.adapter = adapter;
		this.cart = cart;
	}

	@Override
	public void onClick(View arg0) {
		adapter.showDeleteSheet(cart);

	}
}
