/*
 * Checked exception raised by SigSignature signing; it stores an error code with either a cause or
 * a message.
 */
package com.vallavex.xiangyin;

public class SigException extends Exception {
	private static final long serialVersionUID = 8243127099991355146L;
	/**
	 * Set by either constructor and exposed through getErrorCode.
	 */
	private int code;

	public SigException(int statusCode, Exception cause){
		super(cause);
		this.code = statusCode;
	}

	public SigException(int errCode, String errMsg){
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
