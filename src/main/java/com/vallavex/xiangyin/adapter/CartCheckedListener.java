/*
 * Copies a row checkbox's state onto its cart entry, then notifies the adapter's data-changed
 * listener so its owner can react to the new selection.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.CompoundButton;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;

class CartCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ShoppingCartAdapter adapter;
	final JsondataAddShopingCart cart;

	CartCheckedListener(ShoppingCartAdapter adapter, JsondataAddShopingCart cart) {
		this.adapter = adapter;
		this.cart = cart;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			cart.setIsChecked(true);
		} else {
			cart.setIsChecked(false);
		}
		// This throws NullPointerException if setDataChangedListener was never called on the
		// adapter.
		adapter.dataChangedListener.onDataChanged();
	}
}
