/*
 * Loads the item's HTML, with the centring script appended, into a newly created banner WebView.
 * Above API 10 it uses loadData with the charset in the MIME type; older releases use
 * loadDataWithBaseURL with a null base URL and UTF-8. Errors are swallowed.
 */
package com.igaworks.displayad.view;

import android.os.Build;

import com.igaworks.displayad.model.AdItem;

class RenderAdTask implements Runnable {

    final AdBannerView owner;

    RenderAdTask(AdBannerView owner, AdItem adItem) {
        this.owner = owner;
        this.adItem = adItem;
    }

    private final AdItem adItem;

    @Override
    public void run() {
        try {
            if (Build.VERSION.SDK_INT > 10)
                owner.webView.loadData(owner.buildHtml(adItem.getWebData()), "text/html; charset=UTF-8", null);
            else
                owner.webView.loadDataWithBaseURL(null, owner.buildHtml(adItem.getWebData()), "text/html", "UTF-8", null);
        } catch (Exception e) {
        }
    }
}
