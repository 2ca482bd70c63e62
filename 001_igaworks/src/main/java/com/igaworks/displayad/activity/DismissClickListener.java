package com.igaworks.displayad.activity;

import android.view.View;

/**
 * Closes the popup on tap, which also triggers the orientation restore and the reject save in
 * onDetachedFromWindow.
 */
class DismissClickListener implements View.OnClickListener{
	
	final AdPopupDialog dialog;
	
	DismissClickListener(AdPopupDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
