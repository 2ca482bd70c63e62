/*
 * Chrome client for the popup dialog's WebView that hides the dialog's progress bar on every
 * progress callback, whatever percentage is reported.
 */
package com.igaworks.displayad.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient {
	final PopupAdDialog dialog;

	ProgressWebChromeClient(PopupAdDialog dialog) {
		this.dialog = dialog;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		this.dialog.helper.hideProgressBar(this.dialog.progressBar);
	}
}
