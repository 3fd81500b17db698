/*
 * Click handler that closes the book-shelf screen by finishing its activity.
 */
package com.vallavex.xiangyin;

import android.view.View;

class BookShelfCloseListener implements View.OnClickListener {

	final BookShelfActivity activity;

	BookShelfCloseListener(BookShelfActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
