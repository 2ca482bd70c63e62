/*
 * Handles the landscape pager's close button: runs the controller's close, which notifies true or
 * finishes the host.
 */
package com.igaworks.displayad.controller;

import android.view.View;

class LandscapeCloseClickListener implements View.OnClickListener {
	final EndingAdController owner;

	LandscapeCloseClickListener(EndingAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.close();
	}
}
