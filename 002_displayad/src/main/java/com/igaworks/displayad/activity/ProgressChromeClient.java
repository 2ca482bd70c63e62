package com.igaworks.displayad.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes each page-load progress step to the shared display helper. It calls the helper for the
 * activity's registered progress bar and does not pass the progress value.
 */
class ProgressChromeClient extends WebChromeClient {
    final InterstitialActivity activity;

    ProgressChromeClient(InterstitialActivity activity1)
    {
        activity = activity1;
    }

    @Override
    public void onProgressChanged(WebView webview, int i)
    {
        // The superclass is called first so the default WebChromeClient behaviour still runs.
        super.onProgressChanged(webview, i);
        activity.displayHelper.hideProgressBar(activity.progressBar);
    }
}
