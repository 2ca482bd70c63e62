package com.igaworks.displayad.view;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BannerWebViewClient extends WebViewClient {

    final AdBannerView owner;

    BannerWebViewClient(AdBannerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Log.d("IgawAdBannerView", "shouldOverrideUrlLoading url : " + url);
            // contains is used rather than startsWith, so a URL with either scheme anywhere in it
            // opens outside the app.
            if (url != null && (url.contains("http://") || url.contains("https://"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                owner.context.startActivity(intent);
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        } catch (Exception e) {
        }
        // Reached only when the code above throws, leaving the WebView to load the URL itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        try {
            if (owner.webView != null) {
                owner.webView.postDelayed(new DrawingCacheTask(this), 200);

            }
        } catch (Exception e) {
        }
    }
}
