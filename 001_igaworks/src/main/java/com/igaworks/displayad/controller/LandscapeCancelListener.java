/*
 * Handles a cancel of the landscape pager dialog: reports false to the ending-ad listener without
 * closing the host.
 */
package com.igaworks.displayad.controller;

import android.content.DialogInterface;

class LandscapeCancelListener implements DialogInterface.OnCancelListener {
	final EndingAdController owner;

	LandscapeCancelListener(EndingAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.notifyCancel();
	}
}
