package com.igaworks.displayad.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Consumes taps on the web content so they do nothing.
 */
class BlankClickListener implements OnClickListener {

	final InterstitialActivity activity;

	BlankClickListener(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks on the web content are consumed without action.
	}

}
