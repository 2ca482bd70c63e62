package com.igaworks.displayad.view;

import android.graphics.Bitmap;

class DrawingCacheTask implements Runnable {

    final BannerWebViewClient owner;

    DrawingCacheTask(BannerWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        try {
            // Uses the pixel at (1,1) as the banner background so the bars beside a 320 dp ad
            // match the ad.
            owner.owner.webView.buildDrawingCache();
            Bitmap bmp = owner.owner.webView.getDrawingCache();
            if (bmp != null) {
                int bgColor = bmp.getPixel(1, 1);
                owner.owner.setBackgroundColor(bgColor);

            }
        } catch (Exception e) {
        }
    }


}
