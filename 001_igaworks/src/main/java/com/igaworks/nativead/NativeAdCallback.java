package com.igaworks.nativead;

/**
 * Hears the result of a NativeAdNetController request: the response body when it holds an ad, else the error.
 */
public interface NativeAdCallback {
	/**
	 * Receives the whole body as text, not as parsed NativeAdData.
	 */
	void nativeAdSucceededCallback(String responseBody);

	void nativeAdFailedCallback(IgawNativeAdErrorCode errorCode);
}
