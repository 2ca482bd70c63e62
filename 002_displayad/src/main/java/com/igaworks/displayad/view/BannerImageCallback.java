/*
 * Puts a loaded bitmap into the owner's image view and paints the owner's background with the
 * bitmap's top-left pixel, so the strip around the image matches it; a null bitmap changes
 * nothing.
 */
package com.igaworks.displayad.view;

import android.graphics.Bitmap;

import com.igaworks.displayad.common.ImageCallback;

class BannerImageCallback implements ImageCallback {

    final AdBannerView owner;

    BannerImageCallback(AdBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp) {
        if (bmp != null) {
            int bgColor = bmp.getPixel(0, 0);
            owner.setBackgroundColor(bgColor);
            owner.imageView.setImageBitmap(bmp);

        }
    }
}
