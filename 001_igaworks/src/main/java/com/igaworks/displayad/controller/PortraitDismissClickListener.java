/*
 * Handles the portrait pager's dismiss button: dismisses the controller's dialog, then reports
 * false without finishing the host.
 */
package com.igaworks.displayad.controller;

import android.view.View;

class PortraitDismissClickListener implements View.OnClickListener {
	final EndingAdController owner;

	PortraitDismissClickListener(EndingAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
		owner.notifyCancel();
	}
}
