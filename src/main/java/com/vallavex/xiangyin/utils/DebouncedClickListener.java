/*
 * Ignores repeated clicks: a click while enabled only disables the listener and starts a thread
 * that re-enables it later.
 */
package com.vallavex.xiangyin.utils;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {
	boolean enabled = true;

	private synchronized void disable() {
		enabled = false;
	}

	@Override
	public void onClick(View v) {
		if (enabled) {
			disable();
			ReenableClickThread re = new ReenableClickThread(this);
			re.start();
		}
	}
}
