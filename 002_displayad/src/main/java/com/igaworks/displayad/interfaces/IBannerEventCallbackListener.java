package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

/**
 * Tells the app whether a banner was received.
 */
public interface IBannerEventCallbackListener {
	void OnBannerAdReceiveSuccess();
	/**
	 * The reason arrives as a DAErrorCode; that class lists the values.
	 */
	void OnBannerAdReceiveFailed(DAErrorCode daErrorCode);
}
