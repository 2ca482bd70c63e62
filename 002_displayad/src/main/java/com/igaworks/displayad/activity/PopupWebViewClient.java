package com.igaworks.displayad.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the popup's http(s) links outside the dialog and hides its spinner once a page is loaded.
 */
class PopupWebViewClient extends WebViewClient {
	final PopupAdDialog dialog;

	PopupWebViewClient(PopupAdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Both http and https links open outside; returning true keeps the popup on its ad page.
		if (url.startsWith("http")) {
			dialog.helper.openLandingPage(url, dialog.context);
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Runs for every finished page, so the spinner hides even after an error page.
		dialog.helper.hideProgressBar(dialog.progressBar);
	}
}
