/*
 * Handles the retry button of the fallback quit dialog: reports false, dismisses the dialog and
 * requests ending-ad campaigns again for the same spot key.
 */
package com.igaworks.displayad.controller;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final EndingAdController owner;
	private final String spotKey;

	RetryClickListener(EndingAdController owner, String spotKey) {
		this.owner = owner;
		this.spotKey = spotKey;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.notifyCancel();
		dialog.dismiss();
		owner.requestAds(this.spotKey);
	}
}
