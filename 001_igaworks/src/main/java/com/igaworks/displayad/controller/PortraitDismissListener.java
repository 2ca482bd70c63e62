package com.igaworks.displayad.controller;

import android.content.DialogInterface;

/**
 * This listener is a no-op; the cancel and close paths do the reporting.
 */
class PortraitDismissListener implements DialogInterface.OnDismissListener {
	final EndingAdController owner;

	PortraitDismissListener(EndingAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// nothing to do when the dialog is dismissed
	}
}
