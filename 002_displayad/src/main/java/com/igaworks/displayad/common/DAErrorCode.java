package com.igaworks.displayad.common;

/**
 * Error reported to the listeners: 200 invalid response, 5000 network error or timeout,
 * 5001 mediated network failed, 5002 no ad, other values the server's ResultCode.
 */
public class DAErrorCode {
	/**
	 * Set only at construction; there is no setter.
	 */
	private int errorCode;

	public DAErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
