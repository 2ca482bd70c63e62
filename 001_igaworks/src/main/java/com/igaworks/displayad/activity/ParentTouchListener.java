/*
 * Consumes every touch on the dialog's content view and asks that view's parent not to intercept
 * the touch sequence.
 */
package com.igaworks.displayad.activity;

import android.view.MotionEvent;
import android.view.View;

class ParentTouchListener implements View.OnTouchListener {

	final AdPagerDialog dialog;

	ParentTouchListener(AdPagerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.dialog.contentView.getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}
}
