/*
 * On cancel of the landscape ad dialog, reports a false click to the manager's listener and
 * requests the spot's ads again without showing them.
 */
package com.igaworks.displayad.spot;

import android.content.DialogInterface;

class EndingCancelListener implements DialogInterface.OnCancelListener {
	private final String spotId;
	final EndingAdManager adManager;

	EndingCancelListener(EndingAdManager adManager, String spotId) {

		this.adManager = adManager;

		this.spotId = spotId;

	}

	public void onCancel(DialogInterface dialog) {
		this.adManager.notifyCancel();

		this.adManager.requestAd(this.spotId);

	}

}
