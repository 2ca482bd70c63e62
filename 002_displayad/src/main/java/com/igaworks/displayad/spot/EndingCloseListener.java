/*
 * Close button of the landscape ad dialog; delegates to the manager's close, which dismisses and
 * exits.
 */
package com.igaworks.displayad.spot;

import android.view.View;

class EndingCloseListener implements View.OnClickListener {
	final EndingAdManager adManager;

	EndingCloseListener(EndingAdManager adManager) {

		this.adManager = adManager;

	}

	public void onClick(View view) {
		this.adManager.close();
	}

}
