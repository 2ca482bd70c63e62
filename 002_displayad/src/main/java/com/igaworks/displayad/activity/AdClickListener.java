/*
 * Click handler that opens the popup dialog's landing page by passing the ad's redirect URL and
 * the dialog's context to the dialog's helper.
 */
package com.igaworks.displayad.activity;

import android.view.View;

class AdClickListener implements View.OnClickListener {
	final PopupAdDialog dialog;

	AdClickListener(PopupAdDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.helper.openLandingPage(dialog.adInfo.getRedirectUrl(),
				dialog.context);
	}
}
