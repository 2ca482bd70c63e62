package com.igaworks.displayad.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Any tap on the attached view closes the dialog.
 */
class DismissClickListener implements View.OnClickListener {
	final Dialog activity;

	DismissClickListener(Dialog activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dismiss();
	}
}
