/*
 * Forwards a dialog dismissal to the owning controller's OnPopupAdClosed, which notifies the popup
 * listener when one is set.
 */
package com.igaworks.displayad.spot;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener 
{
	final PopupAdController owner;

	PopupDismissListener(PopupAdController owner) 
	{
		this.owner = owner;
	}

	public void onDismiss(DialogInterface dialog) 
	{
		owner.OnPopupAdClosed();
	}
}
