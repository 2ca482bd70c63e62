package com.igaworks.displayad.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the interstitial's redirect URL when the image is tapped.
 */
class RedirectClickListener implements OnClickListener {
	final InterstitialActivity activity;

	RedirectClickListener(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openUrl(activity.redirectUrl);
	}
}
