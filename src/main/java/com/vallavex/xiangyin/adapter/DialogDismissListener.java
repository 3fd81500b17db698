/*
 * Negative-button handler of the delete dialog; it only closes the dialog and leaves the cart
 * entry untouched.
 */
package com.vallavex.xiangyin.adapter;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final ShoppingCartAdapter adapter;

	DialogDismissListener(ShoppingCartAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
