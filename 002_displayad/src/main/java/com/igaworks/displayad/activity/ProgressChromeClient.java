/*
 * Clears the interstitial's progress bar through its display helper once the WebView reports
 * progress.
 */
package com.igaworks.displayad.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final InterstitialActivity activity;

    ProgressChromeClient(InterstitialActivity interstitialActivity)
    {
        activity = interstitialActivity;
    }

    @Override
    public void onProgressChanged(WebView webview, int newProgress)
    {
        super.onProgressChanged(webview, newProgress);
        // Runs on every progress callback regardless of newProgress, so the bar is hidden from the
        // first report, not only at 100.
        activity.displayHelper.hideProgressBar(activity.progressBar);
    }
}
