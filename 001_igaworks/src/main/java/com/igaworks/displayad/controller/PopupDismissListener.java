/*
 * Turns any dismissal of the pop-up dialog, including showPopup replacing it, into the
 * controller's closed callback.
 */
package com.igaworks.displayad.controller;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener {
	final PopupAdController owner;

	PopupDismissListener(PopupAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.owner.OnPopupAdClosed();
	}
}
