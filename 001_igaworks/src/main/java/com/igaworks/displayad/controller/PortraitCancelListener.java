/*
 * Handles a cancel of the portrait pager dialog: reports false to the ending-ad listener without
 * closing the host.
 */
package com.igaworks.displayad.controller;

import android.content.DialogInterface;

class PortraitCancelListener implements DialogInterface.OnCancelListener {
	final EndingAdController owner;

	PortraitCancelListener(EndingAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.notifyCancel();
	}
}
