package com.igaworks.nativead;

import com.igaworks.displayad.common.DAErrorCode;

/**
 * Native ad error: 200 empty or unreadable response, 5000 timeout, other values the server's ResultCode.
 */
public class IgawNativeAdErrorCode extends DAErrorCode {
	public IgawNativeAdErrorCode(int errorCode) {
		// The code passes through unchanged, so getErrorCode returns exactly this value.
		super(errorCode);
	}
}
