package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

/**
 * Tells the app whether an interstitial was received, and when it closes.
 */
public interface IInterstitialEventCallbackListener {
	void OnInterstitialReceiveSuccess();
	void OnInterstitialReceiveFailed(DAErrorCode daErrorCode);
	/**
	 * Separate from the receive callbacks; it reports the end of a shown ad.
	 */
	void OnInterstitialClosed();
}
