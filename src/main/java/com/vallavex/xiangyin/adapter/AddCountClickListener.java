/*
 * Adds one to the row's quantity field on each tap, capped at 999: 998 becomes 999, and at 999 a
 * toast reports the limit and the field stays unchanged.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;
import android.widget.Toast;

class AddCountClickListener implements View.OnClickListener {
	final ShoppingCartAdapter adapter;
	final CartViewHolder holder;

	AddCountClickListener(ShoppingCartAdapter adapter, CartViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int number;
		try {
			// An empty or non-numeric field counts as 0, so the tap writes 1.
			number = Integer.valueOf(holder.numberEt.getText().toString());
		} catch (NumberFormatException e) {
			number = 0;
		}
		if (number < 999) {
		number++;
		holder.numberEt.setText(number + "");
		} else {
		Toast.makeText(adapter.context, "最多购买999本", Toast.LENGTH_SHORT).show();
		}
	}
}
