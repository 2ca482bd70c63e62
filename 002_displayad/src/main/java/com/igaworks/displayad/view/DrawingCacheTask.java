/*
 * Samples the pixel at (1, 1) of the banner WebView's drawing cache and uses it as the owner's
 * background colour. A missing cache or any error leaves the colour unchanged.
 */
package com.igaworks.displayad.view;

import android.graphics.Bitmap;

class DrawingCacheTask implements Runnable {

    final BannerWebViewClient client;

    DrawingCacheTask(BannerWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {

        try {
            client.owner.webView.buildDrawingCache();
            Bitmap bmp = client.owner.webView.getDrawingCache();
            if (bmp != null) {
                int bgColor = bmp.getPixel(1, 1);
                client.owner.setBackgroundColor(bgColor);

            }
        } catch (Exception e) {
        }
    }


}
