package com.vallavex.xiangyin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallavex.xiangyin.ui.MyXiangyinOrderActivity;

/**
 * The title button "我的订单" of the works shelf: opens the order hub on its orders page (2).
 */
class BookShelfOrderListener implements View.OnClickListener {

	final BookShelfActivity activity;

	BookShelfOrderListener(BookShelfActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MyXiangyinOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("page", 2);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
