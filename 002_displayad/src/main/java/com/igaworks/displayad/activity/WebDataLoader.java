package com.igaworks.displayad.activity;

import android.os.Build;

/**
 * Loads the ad HTML built from webData into the dialog's WebView. On API 10 and below it uses
 * loadDataWithBaseURL instead of loadData.
 */
class WebDataLoader implements Runnable {
	final PopupAdDialog dialog;

	WebDataLoader(PopupAdDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		try {
			if (dialog.webView != null)
				if (Build.VERSION.SDK_INT > 10) {
					dialog.webView
							.loadData(dialog.helper.buildHtml(dialog.webData),
									"text/html; charset=UTF-8", null);
				} else {
					dialog.webView
							.loadDataWithBaseURL(
									null,
									dialog.helper.buildHtml(dialog.webData),
									"text/html", "charset=UTF-8", null);
				}
		} catch (Exception e) {
		}
	}
}
