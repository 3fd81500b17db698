/*
 * Subtracts one from the row's quantity field on each tap without going below 1. An empty or
 * non-numeric field is treated as 1 and rewritten as "1".
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

class CutCountClickListener implements View.OnClickListener {
	final ShoppingCartAdapter adapter;
	final CartViewHolder holder;

	CutCountClickListener(ShoppingCartAdapter adapter, CartViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int number;
		try {
			number = Integer.valueOf(holder.numberEt.getText().toString());
		} catch (NumberFormatException e) {
			number = 1;
		}
		if (number > 1) {
			number--;
		}
		holder.numberEt.setText(number + "");
	}
}
