package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

/**
 * Tells the app whether a popup ad was received, and when it closes.
 */
public interface IPopupEventCallbackListener {
	void OnPopupAdReceiveSuccess();
	void OnPopupAdReceiveFailed(DAErrorCode daErrorCode);
	/**
	 * Separate from the receive callbacks; it reports the end of a shown popup.
	 */
	void OnPopupAdClosed();
}
