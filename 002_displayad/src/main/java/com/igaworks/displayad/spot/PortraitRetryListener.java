/*
 * Retry button of the portrait ad dialog: dismisses the manager's current dialog, reports a
 * cancel, then requests again; a later show displays the result.
 */
package com.igaworks.displayad.spot;

import android.view.View;

class PortraitRetryListener implements View.OnClickListener {
	final EndingAdManager adManager;
	private final String spotId;

	PortraitRetryListener(EndingAdManager adManager, String spotId) {

		this.adManager = adManager;

		this.spotId = spotId;

	}

	public void onClick(View view) {
		this.adManager.dialog.dismiss();

		this.adManager.notifyCancel();

		this.adManager.requestAd(this.spotId);

	}

}
