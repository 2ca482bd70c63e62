/*
 * Close button of the portrait ad dialog; delegates to the manager's close, which dismisses and
 * exits.
 */
package com.igaworks.displayad.spot;

import android.view.View;

class PortraitCloseListener implements View.OnClickListener {
	final EndingAdManager adManager;

	PortraitCloseListener(EndingAdManager adManager) {

		this.adManager = adManager;

	}

	public void onClick(View view) {
		this.adManager.close();
	}

}
