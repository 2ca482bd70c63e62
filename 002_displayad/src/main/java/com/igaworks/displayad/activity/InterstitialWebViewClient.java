package com.igaworks.displayad.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the interstitial's http(s) links outside the activity and hides its spinner once a page is loaded.
 */
class InterstitialWebViewClient extends WebViewClient {
	final InterstitialActivity activity;

	InterstitialWebViewClient(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Any URL starting with "http", https included, leaves the WebView; other schemes load
		// inside it.
		if (url.startsWith("http")) {
			activity.displayHelper.openLandingPage(url, activity.context);
			// true tells the WebView not to load the URL itself.
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.displayHelper.hideProgressBar(activity.progressBar);
	}
}
