/*
 * Callback that RefreshLayout invokes when the list should load more rows.
 */
package com.vallavex.xiangyin.widget;

public interface OnLoadListener {
	void onLoad();
}
