/*
 * Forwards every click on the interstitial's close control to the activity's onBackPressed.
 */
package com.igaworks.displayad.activity;

import android.view.View;
import android.view.View.OnClickListener;

class CloseClickListener implements OnClickListener {
	final InterstitialActivity activity;

	CloseClickListener(InterstitialActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.onBackPressed();
	}
}
