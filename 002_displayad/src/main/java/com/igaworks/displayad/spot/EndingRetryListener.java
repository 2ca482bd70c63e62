/*
 * Retry button of the landscape ad dialog: dismisses the manager's current dialog, reports a
 * cancel, then requests again; a later show displays the result.
 */
package com.igaworks.displayad.spot;

import android.view.View;

class EndingRetryListener implements View.OnClickListener {
	private final String spotId;
	final EndingAdManager adManager;

	EndingRetryListener(EndingAdManager adManager, String spotId) {

		this.adManager = adManager;

		this.spotId = spotId;

	}

	public void onClick(View view) {
		this.adManager.dialog.dismiss();

		this.adManager.notifyCancel();

		this.adManager.requestAd(this.spotId);

	}

}
