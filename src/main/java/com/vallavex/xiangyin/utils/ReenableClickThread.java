/*
 * Sleeps two seconds, then sets its listener's enabled flag back to true. An interrupted sleep
 * leaves the listener disabled.
 */
package com.vallavex.xiangyin.utils;

class ReenableClickThread extends Thread {
	final DebouncedClickListener owner;

	ReenableClickThread(DebouncedClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);// 按钮禁用2秒钟
			owner.enabled = true;
		} catch (Exception t) {
			t.printStackTrace();
		}
	}
}
