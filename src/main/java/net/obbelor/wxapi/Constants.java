package net.obbelor.wxapi;

/**
 * What the WeChat side posts on EventBus: the outcome of a payment, and whether sharing is on.
 */
public class Constants {
	public enum PayResult {
		success, cancle, fail, error, share, no
	}
}
