package com.igaworks.displayad.activity;

import android.view.View;

/**
 * Any tap on the attached view closes the dialog.
 */
class DismissClickListener implements View.OnClickListener {
	final PopupAdDialog activity;

	DismissClickListener(PopupAdDialog activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dismiss();
	}
}
