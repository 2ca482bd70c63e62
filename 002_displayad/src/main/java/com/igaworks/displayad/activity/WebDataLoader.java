package com.igaworks.displayad.activity;

import android.os.Build;

/**
 * Loads the ad HTML built from landingUrl into the dialog's WebView. On API 10 and below it uses
 * loadDataWithBaseURL instead of loadData.
 */
class WebDataLoader implements Runnable {
	final PopupAdDialog activity;

	WebDataLoader(PopupAdDialog activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			if (activity.webView != null)
				if (Build.VERSION.SDK_INT > 10) {
					activity.webView
							.loadData(activity.helper.buildHtml(activity.landingUrl),
									"text/html; charset=UTF-8", null);
				} else {
					activity.webView
							.loadDataWithBaseURL(
									null,
									activity.helper.buildHtml(activity.landingUrl),
									"text/html", "charset=UTF-8", null);
				}
		} catch (Exception e) {
		}
	}
}
