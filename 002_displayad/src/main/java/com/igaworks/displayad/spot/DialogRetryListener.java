package com.igaworks.displayad.spot;

import android.content.DialogInterface;

/**
 * Fallback "retry" button: notifies cancel and requests again.
 */
class DialogRetryListener implements DialogInterface.OnClickListener {
	private final String spotId;
	final EndingAdManager adManager;

	DialogRetryListener(EndingAdManager adManager, String spotId) {

		this.adManager = adManager;

		this.spotId = spotId;
	}

	public void onClick(DialogInterface dialog, int which) {

		this.adManager.notifyCancel();

		dialog.dismiss();

		// The retry runs without showing; a later show call is needed.
		this.adManager.requestAd(this.spotId);
	}
}
