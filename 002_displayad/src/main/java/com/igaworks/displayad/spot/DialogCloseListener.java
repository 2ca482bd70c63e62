/*
 * Positive button of the fallback dialog: dismisses that dialog, then lets the manager close,
 * notifying its listener or finishing the activity.
 */
package com.igaworks.displayad.spot;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
	final EndingAdManager adManager;

	DialogCloseListener(EndingAdManager adManager) {

		this.adManager = adManager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		this.adManager.close();
	}

}
