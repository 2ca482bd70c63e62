package com.igaworks.displayad.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the dialog's progress bar on every progress callback, including the first, not only at 100
 * percent.
 */
class ProgressWebChromeClient extends WebChromeClient {
	final PopupAdDialog activity;

	ProgressWebChromeClient(PopupAdDialog activity) {
		this.activity = activity;
	}

	public void onProgressChanged(WebView paramWebView, int paramInt) {
		super.onProgressChanged(paramWebView, paramInt);
		this.activity.helper.hideProgressBar(this.activity.progressBar);
	}
}
