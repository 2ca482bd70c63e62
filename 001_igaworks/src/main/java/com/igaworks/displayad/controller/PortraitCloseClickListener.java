/*
 * Handles the portrait pager's close button: runs the controller's close, which notifies true or
 * finishes the host.
 */
package com.igaworks.displayad.controller;

import android.view.View;

class PortraitCloseClickListener implements View.OnClickListener {
	final EndingAdController owner;

	PortraitCloseClickListener(EndingAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.close();
	}
}
