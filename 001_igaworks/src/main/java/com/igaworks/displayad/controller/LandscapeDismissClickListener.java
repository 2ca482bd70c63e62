/*
 * Handles the landscape pager's dismiss button: dismisses the controller's dialog, then reports
 * false without finishing the host.
 */
package com.igaworks.displayad.controller;

import android.view.View;

class LandscapeDismissClickListener implements View.OnClickListener {
	final EndingAdController owner;

	LandscapeDismissClickListener(EndingAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
		owner.notifyCancel();
	}
}
