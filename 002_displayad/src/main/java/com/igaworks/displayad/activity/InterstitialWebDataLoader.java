/*
 * Runnable that wraps the activity's stored ad HTML with the helper's resize script and loads it
 * into the activity's WebView, choosing the load call by API level.
 */
package com.igaworks.displayad.activity;

import android.os.Build;

/**
 * Loads the interstitial's HTML, with the resize script appended, into its WebView.
 */
class InterstitialWebDataLoader implements Runnable {
	final InterstitialActivity activity;

	InterstitialWebDataLoader(InterstitialActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// After OnDestroyTask has nulled the WebView, this does nothing.
		if (activity.webView == null) return;
                // Above API 10 the charset goes inside the MIME type; at API 10 and below it is
                // passed as the separate encoding argument.
                if (Build.VERSION.SDK_INT > 10) {
                    activity.webView.loadData(activity.displayHelper.buildHtml(activity.webData), "text/html; charset=UTF-8", null);
                } else {
                    activity.webView.loadDataWithBaseURL(null, activity.displayHelper.buildHtml(activity.webData), "text/html", "charset=UTF-8", null);
                }
	}
}
