/*
 * Handles the positive button of the fallback quit dialog: it dismisses the dialog, then calls the
 * controller's close to end the host.
 */
package com.igaworks.displayad.controller;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final EndingAdController owner;

	ConfirmClickListener(EndingAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.close();
	}
}
