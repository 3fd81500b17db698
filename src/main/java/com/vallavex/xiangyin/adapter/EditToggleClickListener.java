/*
 * Switches a cart row between display mode and edit mode. Entering edit mode hides the info layout
 * and shows the name-editing layout. Leaving it swaps them back and copies a non-empty edited name
 * and a parseable quantity onto the entry. It then sends the whole entry to the server through the
 * adapter.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;

class EditToggleClickListener implements View.OnClickListener {
	final ShoppingCartAdapter adapter;
	final CartViewHolder holder;
	final JsondataAddShopingCart cart;

	EditToggleClickListener(ShoppingCartAdapter adapter, CartViewHolder holder,
			JsondataAddShopingCart cart) {
		this.adapter = adapter;
		this.holder = holder;
		this.cart = cart;
	}

	@Override
	public void onClick(View v) {
		String editStr = holder.editTv.getText().toString();
		// 点击了编辑，就弹出编辑界面
		if (editStr.equals("编辑")) {
			holder.infoLayout.setVisibility(View.GONE);
			holder.getNameLayout.setVisibility(View.VISIBLE);
			holder.editTv.setText("完成");
		} else {
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.getNameLayout.setVisibility(View.GONE);
			holder.editTv.setText("编辑");
			String name = holder.albumNameEt.getText().toString();
			if (name != null && !name.equals("")) {
				cart.setAlbumName(name);
			}
			try {
				int number = Integer.valueOf(holder.numberEt.getText().toString());
				cart.setNumber(number);
			} catch (NumberFormatException e) {
				// An empty or non-numeric quantity keeps the previous number.
			}

			adapter.updateCart(cart);
		}
	}
}
