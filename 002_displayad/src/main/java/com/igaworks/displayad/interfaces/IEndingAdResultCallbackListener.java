/*
 * Callbacks telling whether an ending ad was shown or failed.
 */
package com.igaworks.displayad.interfaces;

public interface IEndingAdResultCallbackListener {
	
	void OnEndingAdShowed();
	
	void OnEndingAdFailedToShow();
	
}
