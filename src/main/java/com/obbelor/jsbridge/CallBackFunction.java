package com.obbelor.jsbridge;

/**
 * Receives an answer that crosses the bridge.
 */
public interface CallBackFunction {
	void onCallBack(String data);
}
