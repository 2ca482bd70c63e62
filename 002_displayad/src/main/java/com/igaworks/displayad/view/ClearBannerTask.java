package com.igaworks.displayad.view;

/**
 * Empties the banner view on the main thread: its children go, and its WebView is blanked and
 * destroyed.
 */
class ClearBannerTask implements Runnable {
	final AdBannerView owner;

	ClearBannerTask(AdBannerView owner) {
		this.owner = owner;
	}

	public void run() {
		// Any exception ends the clear at that step, and later steps are skipped.
		try {
			owner.removeAllViews();
			if (owner.webView != null) {
				owner.webView.loadUrl("about:blank");
				owner.webView.destroy();
				// Nulling webView after destroy makes a second run skip the WebView part.
				owner.webView = null;
			}
			owner.imageView = null;
		} catch (Exception e) {
		}
	}
}
