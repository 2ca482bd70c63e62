/*
 * Used when an existing image view is reused: sets the loaded bitmap and paints the owner's
 * background with its top-left pixel. A null bitmap changes nothing.
 */
package com.igaworks.displayad.view;

import android.graphics.Bitmap;

import com.igaworks.displayad.common.ImageCallback;

class FallbackImageCallback implements ImageCallback {

    final AdBannerView owner;

    FallbackImageCallback(AdBannerView owner) {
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
