package com.igaworks.displayad.activity;

import android.view.View;

/**
 * Opens the ad's click URL when the ad view is tapped.
 */
class AdClickListener implements View.OnClickListener {
	final PopupAdDialog activity;

	AdClickListener(PopupAdDialog activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.helper.openLandingPage(activity.adInfo.getRedirectUrl(),
				activity.context);
	}
}
