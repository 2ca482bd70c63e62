/*
 * Click handler that dismisses the Dialog it was built with, whichever view was tapped.
 */
package com.igaworks.displayad.activity;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final Dialog dialog;

	DismissClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
