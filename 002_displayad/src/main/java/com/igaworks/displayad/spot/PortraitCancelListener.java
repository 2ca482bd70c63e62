/*
 * On cancel of the portrait ad dialog, reports a false click to the manager's event listener and
 * requests the spot's ads again without showing them.
 */
package com.igaworks.displayad.spot;

import android.content.DialogInterface;

class PortraitCancelListener implements DialogInterface.OnCancelListener {
	private final String spotId;
	final EndingAdManager adManager;

	PortraitCancelListener(EndingAdManager adManager, String spotId) {

		this.adManager = adManager;

		this.spotId = spotId;

	}

	public void onCancel(DialogInterface dialog) {
		this.adManager.notifyCancel();

		this.adManager.requestAd(this.spotId);

	}

}
