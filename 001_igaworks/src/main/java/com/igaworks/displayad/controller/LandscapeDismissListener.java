package com.igaworks.displayad.controller;

import android.content.DialogInterface;

/**
 * This listener is a no-op; the cancel and close paths do the reporting.
 */
class LandscapeDismissListener implements DialogInterface.OnDismissListener {
	final EndingAdController owner;

	LandscapeDismissListener(EndingAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// nothing to do when the dialog is dismissed
	}
}
