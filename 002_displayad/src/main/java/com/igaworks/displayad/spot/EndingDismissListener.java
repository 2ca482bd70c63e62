/*
 * Set as the landscape ad dialog's dismiss listener; onDismiss does nothing, so a dismissal makes
 * no manager call.
 */
package com.igaworks.displayad.spot;

import android.content.DialogInterface;

class EndingDismissListener implements DialogInterface.OnDismissListener {
	final EndingAdManager adManager;

	EndingDismissListener(EndingAdManager adManager) {

		this.adManager = adManager;

	}

	public void onDismiss(DialogInterface dialog) {

	}

}
