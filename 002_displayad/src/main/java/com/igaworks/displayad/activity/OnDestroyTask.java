/*
 * Releases the interstitial's WebView: it loads a blank page first so the ad content stops, then
 * drops the children and destroys the view.
 */
package com.igaworks.displayad.activity;

/**
 * Tears down the interstitial's WebView after the activity is destroyed.
 */
class OnDestroyTask implements Runnable {
	final InterstitialActivity activity;

	OnDestroyTask(InterstitialActivity activity) {
		this.activity = activity;
	}

	public void run() {
        if (activity.webView != null) {
            activity.webView.loadUrl("about:blank");
            activity.webView.clearDisappearingChildren();
            activity.webView.removeAllViews();
            activity.webView.destroy();
            // Nulling the field makes later runs of this task and of InterstitialWebDataLoader
            // skip the view.
            activity.webView = null;
        }
	}
}
