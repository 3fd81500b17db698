package com.obbelor.jsbridge;

/**
 * Answers a call that the page makes through the bridge.
 */
public interface BridgeHandler {
	/**
	 * data is what the page handed over; function takes the answer back to the page.
	 */
	void handler(String data, CallBackFunction function);
}
