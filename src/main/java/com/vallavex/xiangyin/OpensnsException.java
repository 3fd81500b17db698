/*
 * Checked exception raised by OpensnsSignature signing; it carries a numeric error code alongside
 * either a cause or a message.
 */
package com.vallavex.xiangyin;

public class OpensnsException extends Exception {
	private static final long serialVersionUID = 8243127099991355146L;
	/**
	 * Set by both constructors and returned unchanged by getErrorCode.
	 */
	private int code;

	public OpensnsException(int statusCode, Exception cause){
		super(cause);
		this.code = statusCode;
	}

	public OpensnsException(int errCode, String errMsg){
		super(errMsg);
		this.code = errCode;
	}

	/**
	 * Return the error code.
	 */
	public int getErrorCode() {
		return code;
	}
}
