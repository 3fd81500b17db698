package com.obbelor.jsbridge;

/**
 * Takes the page's calls that name no registered handler: the page gets an empty answer, so its
 * callback still runs.
 */
public class DefaultHandler implements BridgeHandler {

	@Override
	public void handler(String data, CallBackFunction function) {
		function.onCallBack("");
	}
}
