// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain replacement so the adapter runs; not the real SDK.
package com.facebook.ads;

public class AdError {
	private final int errorCode;
	private final String errorMessage;

	AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
